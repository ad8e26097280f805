/*
 * Full-size panel that gives play/pause, previous, next and about buttons, a title field and a
 * table of the Player's playlist. Button presses and table double-clicks call into the Player,
 * which answers with NEW_MUSIC or ERROR events through event(); event() then refreshes the title
 * and play icon, selects the current row, or disables the controls. The constructor must build the
 * components first, then install the table model, then register as a listener, and finally replay
 * the Player's last event, so that a load or failure that happened before this panel existed still
 * shows.
 */
package com.ralleto.midiplayer.graphics.complete;

import com.ralleto.midiplayer.Midi;
import com.ralleto.midiplayer.Player;
import com.ralleto.midiplayer.event.PlayerEvent;
import com.ralleto.midiplayer.graphics.AbstractGUIPlayer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;

/**
 * Complete player. Contain :
 * <ul>
 * <li> 4 buttons (next, previous, play/pause and about)
 * <li> an indicator of the playing music
 * <li> the playlist
 * </ul>
 */
public class GUIPlayer extends AbstractGUIPlayer {

    private static final long serialVersionUID = 1L;
    
    private JButton btn_play;
    private JButton btn_prev;
    private JButton btn_about;
    private JButton btn_next;
    private JScrollPane playlistScrollPane;
    private JTextField lbl_title;
    private JTable playlistTable;

    /**
     * Both icons are loaded once and swapped onto btn_play by refresh() according to isPlaying().
     */
    private static final ImageIcon PLAY_ICON = new ImageIcon(
            GUIPlayer.class.getResource(
            "/com/ralleto/midiplayer/graphics/resources/Play24.gif"));
    private static final ImageIcon PAUSE_ICON = new ImageIcon(
            GUIPlayer.class.getResource(
            "/com/ralleto/midiplayer/graphics/resources/Pause24.gif"));


    
    /** Creates the complete player */
    public GUIPlayer(Player player) {
        super(player);
        initComponents();
        
        /*
         * Display the playlist in the table
         */

        playlistTable.setModel(new AbstractTableModel() {
            private static final long serialVersionUID = 1L;
            // This holds the Player's own playlist object and reads it on every call, so row count
            // and cells reflect its contents whenever the table asks.
            private ArrayList<Midi> list;

            { list = GUIPlayer.this.player.getPlaylist(); }

            @Override public int getColumnCount() { return 2;}
            @Override public int getRowCount() { return list.size();}

            @Override
            public String getColumnName(int col) {
                if(col == 0) {
                    return "Title";
                }
                // Column 0 is the title; every other index is treated as the album column.
                return "Album";
            }

            @Override
            public Object getValueAt(int row, int col) {
                if(col == 0) {
                    return list.get(row).getTitle();
                }
                return list.get(row).getAlbum();
            }

            @Override
            public Class<String> getColumnClass(int col) {
                return String.class;
            }

        });
        playlistTable.addMouseListener(new MouseAdapter() {
            @Override public void mousePressed(MouseEvent e) {
                // Only a double-click acts, and only while the table is enabled, which event()
                // turns off after an error.
                if(e.getClickCount() == 2 && 
                        GUIPlayer.this.playlistTable.isEnabled()) {
                    // The first press of the double-click selects the row; next(int) throws
                    // IllegalArgumentException for any row outside the playlist, such as -1 when
                    // nothing is selected.
                    GUIPlayer.this.player.next(
                            GUIPlayer.this.playlistTable.getSelectedRow());
                    // next(int) starts the new entry only when the play flag is already set, so
                    // play() here makes a double-click start playback even from pause.
                    GUIPlayer.this.player.play();
                    // play fires no event, so the icon is updated here.
                    GUIPlayer.this.refresh();
                }
            }
        });

        // Registration comes after setModel because a NEW_MUSIC event selects a table row.
        player.addPlayerListener(this);
        // The Player loaded its first entry in its constructor, before this listener existed;
        // replaying its last event (NONE, NEW_MUSIC or ERROR) brings the title, selection and
        // enabled state in line with it.
        this.event(player.lastPlayerEvent());
    }

    
    /**
     * The top row holds play, previous, next, the title field and about; the playlist scroll pane
     * sits below it at full width.
     */
    private void initComponents() {

        btn_next = new JButton();
        btn_prev = new JButton();
        btn_play = new JButton();
        btn_about = new JButton();
        lbl_title = new JTextField();
        playlistScrollPane = new JScrollPane();
        playlistTable = new JTable();

        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        this.setPreferredSize(new java.awt.Dimension(430, 30));

        btn_next.setIcon(new ImageIcon(
                getClass().getResource("/com/ralleto/midiplayer/graphics/resources/StepForward24.gif"))); // NOI18N
        btn_next.setToolTipText("Next");
        btn_next.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        btn_next.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btn_nextActionPerformed(evt);
            }
        });

        btn_prev.setIcon(new ImageIcon(
                getClass().getResource("/com/ralleto/midiplayer/graphics/resources/StepBack24.gif"))); // NOI18N
        btn_prev.setToolTipText("Previous");
        btn_prev.setMaximumSize(new java.awt.Dimension(25, 25));
        btn_prev.setMinimumSize(new java.awt.Dimension(25, 25));
        btn_prev.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btn_prevActionPerformed(evt);
            }
        });

        btn_play.setIcon(new ImageIcon(
                getClass().getResource("/com/ralleto/midiplayer/graphics/resources/Play24.gif"))); // NOI18N
        btn_play.setToolTipText("Play");
        btn_play.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btn_playActionPerformed(evt);
            }
        });

        btn_about.setIcon(new ImageIcon(
                getClass().getResource("/com/ralleto/midiplayer/graphics/resources/About24.gif"))); // NOI18N
        btn_about.setToolTipText("About");
        btn_about.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btn_aboutActionPerformed(evt);
            }
        });
        // The final true argument gives the one-pixel black border rounded corners.
        lbl_title.setBorder(new LineBorder(
                Color.BLACK, 1, true));
        
        playlistScrollPane.setViewportView(playlistTable);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The buttons stay 33 wide, while the title field starts at 274 and takes any extra width,
        // as does the scroll pane, which starts at 430.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(btn_play, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btn_prev, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btn_next, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lbl_title, GroupLayout.DEFAULT_SIZE, 274, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btn_about, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE))
            .addComponent(playlistScrollPane, GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE)
        );
        // The controls share one row about 29 high, centred vertically; the scroll pane starts at
        // 74 high and takes any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(btn_play, GroupLayout.PREFERRED_SIZE, 29, Short.MAX_VALUE)
                    .addComponent(btn_prev, GroupLayout.DEFAULT_SIZE, 29, Short.MAX_VALUE)
                    .addComponent(btn_next, GroupLayout.PREFERRED_SIZE, 29, Short.MAX_VALUE)
                    .addComponent(lbl_title, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btn_about, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(playlistScrollPane, GroupLayout.DEFAULT_SIZE, 74, Short.MAX_VALUE))
        );

    }

    // <editor-fold defaultstate="collapsed" desc="event methods">
    private void btn_prevActionPerformed(java.awt.event.ActionEvent evt) {
        // No refresh is needed: previous() wraps from the first entry to the last, and its reload
        // fires NEW_MUSIC, which reaches event().
        player.previous();
    }

    private void btn_nextActionPerformed(java.awt.event.ActionEvent evt) {
        // next() wraps from the last entry to the first, and the NEW_MUSIC event from the reload
        // updates the view.
        player.next();
    }

    private void btn_playActionPerformed(java.awt.event.ActionEvent evt) {
        // switchPlayPause() fires no event, so the icon is updated here directly.
        player.switchPlayPause();
        this.refresh();
    }

    private void btn_aboutActionPerformed(java.awt.event.ActionEvent evt) {
        // With no parent component, the dialog is not tied to the applet's window.
        JOptionPane.showMessageDialog(null,Player.about(),"About...",
                JOptionPane.INFORMATION_MESSAGE);
    }
    // </editor-fold>

    private void refresh() {
        // The colour is reset because an ERROR event turns the text red.
        lbl_title.setForeground(Color.BLACK);
        lbl_title.setText(player.getCurrentMusicInformation());

        // The icon shows what a press will do: Pause while playing, Play while stopped.
        if(player.isPlaying()) {
                btn_play.setIcon(PAUSE_ICON);
        }else {
                btn_play.setIcon(PLAY_ICON);
        }
    }

    /**
     * Listen the player for update and display to the user (title, error)
     */
    public void event(PlayerEvent e) {
        // refresh() runs first, so for an ERROR the message below replaces the title it has just
        // set.
        this.refresh();
        if(e.getType() == PlayerEvent.Type.NEW_MUSIC) {
            // The row follows currentMusic, so previous, next, the end-of-sequence advance and
            // double-clicks all move the highlight.
            playlistTable.setRowSelectionInterval(
                    player.getCurrentMusic(), player.getCurrentMusic());
        }
        if(e.getType() == PlayerEvent.Type.ERROR) {
            lbl_title.setForeground(Color.RED);
            lbl_title.setText("Error: "+e.getMessage());
            // The about button stays enabled; nothing in this class re-enables the other controls.
            btn_play.setEnabled(false);
            btn_next.setEnabled(false);
            btn_prev.setEnabled(false);
            playlistTable.setEnabled(false);
        }
    }

}
