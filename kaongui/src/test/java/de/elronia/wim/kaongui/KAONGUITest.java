/*
 * Tests that KAONGUI.main opens a window titled "KAON GUI" at 800×600. The bounds the window has
 * when it closes are saved to .kaon/preferences under user.home, and the next main opens with
 * them. Each test points user.home at a new temporary folder, so only preferences written by the
 * test are read. tearDown disposes every frame on the event thread and restores user.home.
 */
package de.elronia.wim.kaongui;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Properties;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class KAONGUITest {
    private String m_home;
    private File m_tempHome;

    @Before
    public void setUp() throws Exception {
        m_home = System.getProperty("user.home");
        m_tempHome = Files.createTempDirectory("kaongui").toFile();
        System.setProperty("user.home", m_tempHome.getPath());
    }

    @After
    public void tearDown() throws Exception {
        for (Frame frame : Frame.getFrames())
            SwingUtilities.invokeAndWait(frame::dispose);
        System.setProperty("user.home", m_home);
    }

    private static Frame openWindow() {
        // Returns the first visible frame, or null. Frames that were closed or disposed still
        // appear in getFrames but are not visible.
        for (Frame frame : Frame.getFrames())
            if (frame.isVisible())
                return frame;
        return null;
    }

    @Test
    public void mainOpensConfiguredWindowAndKeepsItsBounds() throws Exception {
        KAONGUI.main(new String[0]);
        Frame frame = openWindow();
        assertEquals("KAON GUI", frame.getTitle());
        // With the temporary home empty, no preferences exist and the window takes this size.
        assertEquals(new Dimension(800, 600), frame.getSize());
        // The window system reports the first placement asynchronously: let it settle around the move.
        Robot robot = new Robot();
        robot.waitForIdle();
        SwingUtilities.invokeAndWait(() -> frame.setBounds(30, 40, 500, 300));
        robot.waitForIdle();
        // Dispatching WINDOW_CLOSING on the event thread runs the window's close handling as a
        // click on its close box would. This is expected to hide the window and write the
        // preferences.
        SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        assertNull(openWindow());
        Properties preferences = new Properties();
        try (Reader reader = new FileReader(new File(m_tempHome, ".kaon/preferences"))) {
            preferences.load(reader);
        }
        // The four keys are compared as one string, so a failure shows all of them at once.
        assertEquals("30 40 500 300", preferences.getProperty("x") + " " + preferences.getProperty("y") + " "
            + preferences.getProperty("width") + " " + preferences.getProperty("height"));
        KAONGUI.main(new String[0]);
        // The second main must restore exactly the bounds saved when the first window closed.
        assertEquals(new Rectangle(30, 40, 500, 300), openWindow().getBounds());
    }
}
