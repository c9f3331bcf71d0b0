package de.elronia.wim.kaongui;

import de.elronia.wim.guibase.appdriver.MultiAppDriver;

import java.io.File;
import java.util.Locale;

/*
 * This class starts all the Different Components of kaongui.
 *
 * @see de.elronia.wim.guibase.appdriver.MultiAppDriver
 */
public class KAONGUI{

    public static void main(String[] args){
	
	MultiAppDriver kaongui = new MultiAppDriver();
	// The config is a classpath resource, so it keeps '/'; the preferences path uses the platform
	// separator.
	kaongui.initialize("de/elronia/wim/kaongui/res/gui_configuration.xml", Locale.getDefault(),
		       (".kaon" + File.separator + "preferences"));
    }
}
