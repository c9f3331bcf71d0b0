// Stand-in for de.elronia.wim.guibase.appdriver.MultiAppDriver, the GUI framework that hosts the
// applications: a plain Swing main window titled and sized by the XML configuration resource, its
// bounds kept in a preferences file (properties) under the user's home.
package de.elronia.wim.guibase.appdriver;

import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.Properties;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class MultiAppDriver {
    protected JFrame m_mainWindow;

    /** Reads the window's title and size from the classpath resource, sets the default locale and
     *  opens the main window at the bounds kept in user.home/preferencesPath, if any. */
    public void initialize(String configResource, Locale locale, String preferencesPath) {
        final Element window = readWindowConfiguration(configResource);
        Locale.setDefault(locale);
        final File preferencesFile = new File(System.getProperty("user.home"), preferencesPath);
        final Properties preferences = new Properties();
        if (preferencesFile.isFile()) {
            try {
                Reader reader = new FileReader(preferencesFile);
                try {
                    preferences.load(reader);
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read preferences " + preferencesFile, e);
            }
        }
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    openMainWindow(window, preferences, preferencesFile);
                }
            });
        } catch (InterruptedException | InvocationTargetException e) {
            throw new IllegalStateException("Cannot open the main window", e);
        }
    }

    protected Element readWindowConfiguration(String configResource) {
        InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(configResource);
        if (in == null)
            throw new IllegalArgumentException("GUI configuration resource not found on the classpath: " + configResource);
        try {
            try {
                return (Element)DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("window").item(0);
            } finally {
                in.close();
            }
        } catch (IOException | ParserConfigurationException | SAXException e) {
            throw new IllegalArgumentException("Cannot read GUI configuration " + configResource + ": " + e.getMessage(), e);
        }
    }

    protected void openMainWindow(Element window, final Properties preferences, final File preferencesFile) {
        m_mainWindow = new JFrame(window.getAttribute("title"));
        m_mainWindow.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        m_mainWindow.setSize(Integer.parseInt(window.getAttribute("width")), Integer.parseInt(window.getAttribute("height")));
        m_mainWindow.setLocationRelativeTo(null);
        if (preferences.containsKey("x"))
            m_mainWindow.setBounds(Integer.parseInt(preferences.getProperty("x")), Integer.parseInt(preferences.getProperty("y")),
                Integer.parseInt(preferences.getProperty("width")), Integer.parseInt(preferences.getProperty("height")));
        m_mainWindow.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                Rectangle bounds = m_mainWindow.getBounds();
                preferences.setProperty("x", String.valueOf(bounds.x));
                preferences.setProperty("y", String.valueOf(bounds.y));
                preferences.setProperty("width", String.valueOf(bounds.width));
                preferences.setProperty("height", String.valueOf(bounds.height));
                preferencesFile.getParentFile().mkdirs();
                try {
                    Writer writer = new FileWriter(preferencesFile);
                    try {
                        preferences.store(writer, "main window bounds");
                    } finally {
                        writer.close();
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException("Cannot write preferences " + preferencesFile, e);
                }
            }
        });
        m_mainWindow.setVisible(true);
    }
}
