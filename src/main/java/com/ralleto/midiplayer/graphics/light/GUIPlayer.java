/*
 * Builds a compact Swing control bar for a Player, with a play/pause toggle and an about button.
 * The constructor lays out the buttons, subscribes this panel to the player's events, and replays
 * the player's last event so the toggle icon starts in step with playback. Clicks and player
 * events both end in refresh, which picks the icon from isPlaying. An ERROR event also disables
 * the toggle.
 */
package com.ralleto.midiplayer.graphics.light;

import com.ralleto.midiplayer.Player;
import com.ralleto.midiplayer.event.PlayerEvent;
import com.ralleto.midiplayer.graphics.AbstractGUIPlayer;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

public class GUIPlayer extends AbstractGUIPlayer {

	private static final long serialVersionUID = 1L;
	
	private static final ImageIcon PLAY_ICON = new ImageIcon(GUIPlayer.class.getResource("/com/ralleto/midiplayer/graphics/resources/Play24.gif"));
	private static final ImageIcon PAUSE_ICON = new ImageIcon(GUIPlayer.class.getResource("/com/ralleto/midiplayer/graphics/resources/Pause24.gif"));
	
	private JButton btn_about;
    private JButton btn_play;
	
	/**
	 * initComponents must run before the listener is registered and before event is called,
	 * because both paths reach refresh, which dereferences btn_play. The replayed event is
	 * dereferenced too, so lastPlayerEvent must return a non-null event here.
	 */
	public GUIPlayer(Player player) {
		super(player);
		
		initComponents();
		
		player.addPlayerListener(this);
		
		event(player.lastPlayerEvent());
	}
	
	private void initComponents() {
		btn_play = new JButton();
		btn_about = new JButton();

		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		// The 430-pixel preferred width is far more than the two buttons need, and the
		// leading-aligned layout leaves the rest of the bar blank.
		setPreferredSize(new Dimension(430, 30));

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

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		
		// Each button is pinned to 33 by 29 pixels, because the PREFERRED_SIZE minimum and maximum
		// stop GroupLayout from stretching or shrinking it.
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addComponent(btn_play, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(btn_about, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE))
			);
		
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(btn_play, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
			.addComponent(btn_about, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
			);
		
	}
	
	/**
	 * Refreshes straight after toggling so the icon changes without waiting for a player event.
	 */
	private void btn_playActionPerformed(ActionEvent evt) {
		player.switchPlayPause();
		refresh();
	}
	
	private void btn_aboutActionPerformed(ActionEvent evt) {
		JOptionPane.showMessageDialog (null, Player.about(), "About...", JOptionPane.INFORMATION_MESSAGE);
	}
	
	private void refresh() {
		if(player.isPlaying())
			btn_play.setIcon(PAUSE_ICON);
		else
			btn_play.setIcon(PLAY_ICON);
	}
	
	@Override
	public void event(PlayerEvent e) {
		refresh();
		// Disabling is one-way: nothing here re-enables the toggle, so after an error only the
		// about button still responds.
		if(e.getType() == PlayerEvent.Type.ERROR) {
			btn_play.setEnabled(false);
		}
	}
}
