/*
 * Runs MidiPlayer end to end in real frames, feeding page parameters through a map-backed stub and
 * reaching widgets by walking the component tree. Buttons are found by their tooltip text, and the
 * player and its sequencer are read from private fields by reflection. Every opened applet and
 * frame is recorded so the After hook stops, destroys and disposes them even when an assertion
 * fails. Checks that depend on playback timing poll through waitFor instead of sleeping for a
 * fixed time.
 */
package com.ralleto.midiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.sound.midi.Sequencer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/**
 * Drives the applet as its host does: parameters through an AppletStub,
 * then init, start, stop and destroy, in a frame on the (virtual) screen.
 */
public class MidiPlayerTest {

    /**
     * Filled by open and emptied only by leavePage, so each test's applets and windows are torn
     * down before the next test runs.
     */
    private final List<MidiPlayer> applets = new ArrayList<MidiPlayer>();
    private final List<Frame> frames = new ArrayList<Frame>();

    @After
    public void leavePage() {
        // Stop comes before destroy, the same order a host uses when a page is left.
        for (MidiPlayer applet : applets) {
            applet.stop();
            applet.destroy();
        }
        for (Frame frame : frames) {
            frame.dispose();
        }
    }

    /** Starts the applet with the given name, value pairs as page parameters. */
    private MidiPlayer open(String... params) {
        final Map<String, String> map = new HashMap<String, String>();
        // Arguments are read as name, value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        // The stub must be set before init, because the stub answers the applet's getParameter
        // calls.
        MidiPlayer applet = new MidiPlayer();
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return null; }
            public URL getCodeBase() { return null; }
            public String getParameter(String name) { return map.get(name); }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        applets.add(applet);
        // Init runs before the applet is placed in a visible frame and start runs after it, as a
        // host would call them.
        applet.init();
        Frame frame = new Frame();
        frames.add(frame);
        frame.add(applet);
        frame.setSize(430, 160);
        frame.setVisible(true);
        applet.start();
        return applet;
    }

    /**
     * Three pieces numbered from 1; the tests rely on their order, so Scale is index 0 and Fanfare
     * is index 2.
     */
    private static final String[] THREE = {
        "file_1", "scale.mid", "title_1", "Scale", "album_1", "Samples",
        "file_2", "arpeggio.mid", "title_2", "Arpeggio", "album_2", "Tunes",
        "file_3", "fanfare.mid", "title_3", "Fanfare", "album_3", "Brass" };

    /**
     * Appends extra parameters after THREE; a later duplicate name overwrites an earlier one,
     * because open stores pairs in a map.
     */
    private static String[] with(String... more) {
        String[] all = new String[THREE.length + more.length];
        System.arraycopy(THREE, 0, all, 0, THREE.length);
        System.arraycopy(more, 0, all, THREE.length, more.length);
        return all;
    }

    /**
     * Depth-first search that returns the first match, or null when nothing matches.
     */
    private static <T> T find(Container c, Class<T> type, String tip) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (tip == null
                    || tip.equals(((JButton) child).getToolTipText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, tip);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static JButton button(MidiPlayer applet, String tip) {
        return find(applet, JButton.class, tip);
    }

    private static JTextField title(MidiPlayer applet) {
        return find(applet, JTextField.class, null);
    }

    private static JTable table(MidiPlayer applet) {
        return find(applet, JTable.class, null);
    }

    private static boolean showsPause(MidiPlayer applet) {
        // The toggle button keeps the "Play" tooltip while it shows the pause icon, so the icon's
        // description is the only sign of the playing state.
        String icon = ((ImageIcon) button(applet, "Play").getIcon()).getDescription();
        return icon.endsWith("Pause24.gif");
    }

    /**
     * Looks only at fields declared on the owner's own class, not on its superclasses.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static Player player(MidiPlayer applet) throws Exception {
        return (Player) field(applet, "player");
    }

    private static Sequencer sequencer(MidiPlayer applet) throws Exception {
        return (Sequencer) field(player(applet), "sequencer");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fails after about ten seconds, checking the condition every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void parametersBecomeThePlaylist() {
        JTable table = table(open(with("autostart", "false")));
        assertEquals(3, table.getRowCount());
        assertEquals("Scale", table.getValueAt(0, 0));
        assertEquals("Samples", table.getValueAt(0, 1));
        assertEquals("Fanfare", table.getValueAt(2, 0));
        assertEquals("Brass", table.getValueAt(2, 1));
    }

    @Test
    public void titleAndAlbumDefaultAndTheListStopsAtAGap() {
        // Because file_2 is missing, the playlist ends after file_1 and fanfare.mid is never read.
        // The title falls back to the file name and the album to an empty string, so "album -
        // title" becomes " - scale.mid".
        MidiPlayer applet = open("file_1", "scale.mid", "file_3", "fanfare.mid", "autostart", "false");
        JTable table = table(applet);
        assertEquals(1, table.getRowCount());
        assertEquals("scale.mid", table.getValueAt(0, 0));
        assertEquals("", table.getValueAt(0, 1));
        assertEquals(" - scale.mid", title(applet).getText());
    }

    @Test
    public void autostartPlaysAtOnceUnlessFalse() throws Exception {
        MidiPlayer playing = open(THREE);
        assertTrue(sequencer(playing).isRunning());
        assertTrue(showsPause(playing));

        // When autostart is false, the first piece is loaded but not started, so its title still
        // shows.
        MidiPlayer waiting = open(with("autostart", "false"));
        assertFalse(sequencer(waiting).isRunning());
        assertFalse(showsPause(waiting));
        assertEquals("Samples - Scale", title(waiting).getText());
    }

    @Test
    public void styleChoosesTheInterface() {
        assertTrue(open(with("style", "light")).getComponent(0)
                instanceof com.ralleto.midiplayer.graphics.light.GUIPlayer);
        assertTrue(open(with("style", "medium")).getComponent(0)
                instanceof com.ralleto.midiplayer.graphics.medium.GUIPlayer);
        // Any unrecognised style, and an absent style (the next line), both give the complete
        // interface.
        assertTrue(open(with("style", "other")).getComponent(0)
                instanceof com.ralleto.midiplayer.graphics.complete.GUIPlayer);
        assertTrue(open(THREE).getComponent(0)
                instanceof com.ralleto.midiplayer.graphics.complete.GUIPlayer);
    }

    @Test
    public void playButtonTogglesPlaybackAndIcon() throws Exception {
        for (String style : new String[] { "light", "medium", "complete" }) {
            MidiPlayer applet = open(with("style", style, "autostart", "false"));
            button(applet, "Play").doClick();
            assertTrue(style, sequencer(applet).isRunning());
            assertTrue(style, showsPause(applet));
            button(applet, "Play").doClick();
            assertFalse(style, sequencer(applet).isRunning());
            assertFalse(style, showsPause(applet));
        }
    }

    @Test
    public void previousAndNextWrapAroundThePlaylist() {
        for (String style : new String[] { "medium", "complete" }) {
            MidiPlayer applet = open(with("style", style, "autostart", "false"));
            // From index 0, Previous wraps to the last piece (2, Fanfare). Next then wraps from 2
            // back to 0, and moves on to 1.
            button(applet, "Previous").doClick();
            assertEquals(style, "Brass - Fanfare", title(applet).getText());
            button(applet, "Next").doClick();
            assertEquals(style, "Samples - Scale", title(applet).getText());
            button(applet, "Next").doClick();
            assertEquals(style, "Tunes - Arpeggio", title(applet).getText());
        }
    }

    @Test
    public void tableSelectsTheCurrentRowAndPlaysADoubleClickedOne() throws Exception {
        MidiPlayer applet = open(with("autostart", "false"));
        JTable table = table(applet);
        assertEquals(0, table.getSelectedRow());
        button(applet, "Next").doClick();
        assertEquals(1, table.getSelectedRow());

        Rectangle row = table.getCellRect(2, 0, true);
        // One press event with a click count of 2 stands in for a double click on row 2; its point
        // lies 2 pixels inside the row's cell.
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), 0, row.x + 2, row.y + 2, 2, false, MouseEvent.BUTTON1));
        assertEquals(2, table.getSelectedRow());
        assertEquals("Brass - Fanfare", title(applet).getText());
        assertTrue(sequencer(applet).isRunning());
        assertTrue(showsPause(applet));
    }

    @Test
    public void theEndOfAPiecePlaysTheNextAndTheLastWrapsToTheFirst() throws Exception {
        // Two pieces with no album, so the title shows " - One" or " - Two". Autostart is not set,
        // so playback starts at once.
        final MidiPlayer applet = open("file_1", "arpeggio.mid", "title_1", "One",
                "file_2", "fanfare.mid", "title_2", "Two");
        final AtomicBoolean offEventThread = new AtomicBoolean();
        // Records whether any player event ever reaches a listener outside the AWT event thread.
        player(applet).addPlayerListener(e -> {
            if (!EventQueue.isDispatchThread()) {
                offEventThread.set(true);
            }
        });
        // Waits for the first piece to end and the second to load. When the second ends, the index
        // wraps back to 0 and row 0 is selected again.
        waitFor(() -> title(applet).getText().equals(" - Two"));
        assertTrue(sequencer(applet).isRunning());
        waitFor(() -> title(applet).getText().equals(" - One"));
        assertEquals(0, table(applet).getSelectedRow());
        assertFalse("the next piece loaded off the event thread", offEventThread.get());
    }

    @Test
    public void aboutShowsTheAboutText() throws Exception {
        final MidiPlayer applet = open(with("style", "light", "autostart", "false"));
        // Click and close on the event thread, as a user does: a dialog closed
        // from another thread before its modal loop starts would never return.
        final AtomicBoolean returned = new AtomicBoolean();
        EventQueue.invokeLater(() -> {
            button(applet, "About").doClick();
            returned.set(true);
        });
        // A one-element array, so the lambda below can store the dialog it finds.
        final JDialog[] dialog = new JDialog[1];
        waitFor(() -> {
            // Scans all windows on each poll, because the dialog is created on the event thread at
            // some unknown moment.
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    dialog[0] = (JDialog) w;
                }
            }
            return dialog[0] != null;
        });
        assertEquals("About...", dialog[0].getTitle());
        assertEquals(Player.about(), find(dialog[0], JOptionPane.class, null).getMessage());
        // Closing the dialog on the event thread ends its modal loop, so doClick returns and sets
        // returned.
        EventQueue.invokeLater(dialog[0]::dispose);
        waitFor(returned::get);
    }

    @Test
    public void errorsShowInRedAndDisableTheControls() {
        // An image resource stands in for a file that is not MIDI. The error appears in the title
        // and disables every control except About.
        MidiPlayer notMidi = open("file_1", "com/ralleto/midiplayer/graphics/resources/About24.gif");
        assertEquals("Error: Midi Unavailable", title(notMidi).getText());
        assertEquals(Color.RED, title(notMidi).getForeground());
        assertFalse(button(notMidi, "Play").isEnabled());
        assertFalse(button(notMidi, "Previous").isEnabled());
        assertFalse(button(notMidi, "Next").isEnabled());
        assertFalse(table(notMidi).isEnabled());
        assertTrue(button(notMidi, "About").isEnabled());

        // With no file parameters at all, the playlist is empty, which gives a different error
        // message.
        MidiPlayer empty = open("style", "medium");
        assertEquals("Error: No music available", title(empty).getText());
        assertEquals(Color.RED, title(empty).getForeground());
        assertFalse(button(empty, "Play").isEnabled());
        assertFalse(button(empty, "Next").isEnabled());

        assertFalse(button(open("style", "light"), "Play").isEnabled());
    }

    @Test
    public void leavingThePagePausesAndDestroyCloses() throws Exception {
        MidiPlayer applet = open(THREE);
        Sequencer sequencer = sequencer(applet);
        applet.stop();
        assertFalse(sequencer.isRunning());
        assertFalse(player(applet).isPlaying());
        applet.destroy();
        // Removed from the list so leavePage does not stop and destroy this applet a second time.
        applets.remove(applet);
        assertFalse(sequencer.isOpen());
    }

    @Test
    public void nextRefusesAnIndexOutsideThePlaylist() throws Exception {
        MidiPlayer applet = open(with("autostart", "false"));
        Player player = player(applet);
        // With three pieces, the valid indexes are 0 to 2. A refused index must leave the current
        // piece and the title unchanged.
        assertThrows(IllegalArgumentException.class, () -> player.next(-1));
        assertThrows(IllegalArgumentException.class, () -> player.next(3));
        assertEquals(0, player.getCurrentMusic());
        assertEquals("Samples - Scale", title(applet).getText());
    }
}
