/*
 * Builds a Swing control bar for a Player: play/pause, previous, next and about buttons, plus a
 * bordered text field showing the current piece's information. The constructor lays out the
 * components, subscribes the panel to the player, and replays the last player event so the icon
 * and title start in sync. Button handlers call straight into the player; only the play toggle
 * refreshes itself, so previous and next update the title only when a player event arrives.
 * refresh redraws title and icon from the player's state, and event adds a red error message on
 * top and disables the transport buttons.
 */
package com.ralleto.midiplayer.graphics.medium;

import com.ralleto.midiplayer.Player;
import com.ralleto.midiplayer.event.PlayerEvent;
import com.ralleto.midiplayer.graphics.AbstractGUIPlayer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.border.LineBorder;

public class GUIPlayer extends AbstractGUIPlayer {

	private static final long serialVersionUID = 1L;
	
	private static final ImageIcon PLAY_ICON = new ImageIcon(GUIPlayer.class.getResource("/com/ralleto/midiplayer/graphics/resources/Play24.gif"));
	private static final ImageIcon PAUSE_ICON = new ImageIcon(GUIPlayer.class.getResource("/com/ralleto/midiplayer/graphics/resources/Pause24.gif"));
	
	private JButton btn_about;
    private JButton btn_next;
    private JButton btn_play;
    private JButton btn_prev;
    /**
     * Despite its name this is a JTextField, which is editable by default; refresh and event
     * overwrite whatever it holds on every call.
     */
    private JTextField lbl_title;
	
	/**
	 * initComponents must run before the listener is registered and before event is called,
	 * because refresh dereferences lbl_title and btn_play. The replayed event is dereferenced, so
	 * lastPlayerEvent must return a non-null event here.
	 */
	public GUIPlayer(Player player) {
		super(player);
		
		initComponents();
		
		player.addPlayerListener(this);
		
		event(player.lastPlayerEvent());
	}
	
	private void initComponents() {
		btn_next = new JButton();
		btn_prev = new JButton();
		btn_play = new JButton();
		btn_about = new JButton();
		lbl_title = new JTextField();

		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		setPreferredSize(new Dimension(430, 30));

		btn_next.setIcon(new ImageIcon(getClass().getResource("/com/ralleto/midiplayer/graphics/resources/StepForward24.gif" )));
		btn_next.setToolTipText("Next");
		btn_next.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		btn_next.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btn_nextActionPerformed(evt);
            }
        });

		btn_prev.setIcon(new ImageIcon(getClass().getResource("/com/ralleto/midiplayer/graphics/resources/StepBack24.gif")));
		btn_prev.setToolTipText("Previous");
		// The vertical group uses DEFAULT_SIZE as this button's minimum, so this 25-pixel minimum
		// applies there. Its preferred 29 still wins in the non-resizable row.
		btn_prev.setMaximumSize(new Dimension(25, 25));
		btn_prev.setMinimumSize(new Dimension(25, 25));

		btn_prev.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btn_prevActionPerformed(evt);
            }
        });

		btn_play.setIcon(new ImageIcon(getClass().getResource("/com/ralleto/midiplayer/graphics/resources/Play24.gif")));
		btn_play.setToolTipText("Play");
		 
		btn_play.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btn_playActionPerformed(evt);
            }
        });

		btn_about.setIcon(new ImageIcon(getClass().getResource("/com/ralleto/midiplayer/graphics/resources/About24.gif")));
		btn_about.setToolTipText("About");

		btn_about.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btn_aboutActionPerformed(evt);
            }
        });

		lbl_title.setBorder(new LineBorder(Color.BLACK, 1, true));

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		
		// Four 33-pixel buttons and a title of preferred width 274 give 4 × 33 + 274 = 406 pixels
		// before the related gaps. The title's Short.MAX_VALUE maximum lets it take any extra
		// width while the buttons stay fixed.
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
			);
		
		// The inner row is centred and non-resizable (false), so each component keeps its
		// preferred height: 29 for the buttons and 28 for the title. The trailing container gap
		// absorbs any extra panel height.
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
					.addComponent(btn_play, GroupLayout.PREFERRED_SIZE, 29, Short.MAX_VALUE)
					.addComponent(btn_prev, GroupLayout.DEFAULT_SIZE, 29, Short.MAX_VALUE)
					.addComponent(btn_next, GroupLayout.PREFERRED_SIZE, 29, Short.MAX_VALUE)
					.addComponent(lbl_title, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
					.addComponent(btn_about, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
			);
		
	}
	
	private void btn_prevActionPerformed(ActionEvent evt) {
		player.previous();
	}
	
	private void btn_nextActionPerformed(ActionEvent evt) {
		player.next();
	}
	
	/**
	 * Refreshes straight after toggling so the icon and title change without waiting for a player
	 * event.
	 */
	private void btn_playActionPerformed(ActionEvent evt) {
		player.switchPlayPause();
		refresh();
	}
	
	private void btn_aboutActionPerformed(ActionEvent evt) {
		JOptionPane.showMessageDialog (null, Player.about(), "About...", JOptionPane.INFORMATION_MESSAGE);
	}
	
	private void refresh() {
		// Resetting to black first means any later normal refresh clears the red error styling
		// that event may have set.
		lbl_title.setForeground(Color.BLACK);
		lbl_title.setText(player.getCurrentMusicInformation());
		if(player.isPlaying())
			btn_play.setIcon(PAUSE_ICON);
		else
			btn_play.setIcon(PLAY_ICON);
	}
	
	@Override
	public void event(PlayerEvent e) {
		// refresh must run before the error branch, because it overwrites the title. The branch
		// then replaces that text; for example, a message "bad file" is shown in red as "Error:
		// bad file".
		refresh();
		if(e.getType() == PlayerEvent.Type.ERROR) {
			lbl_title.setForeground(Color.RED);
			lbl_title.setText("Error: " + e.getMessage());
			// Nothing here re-enables these three buttons, leaving only about active after an
			// error. A later refresh restores the title text and colour but not the buttons.
			btn_play.setEnabled(false);
			btn_next.setEnabled(false);
			btn_prev.setEnabled(false);
		}
	}
}
