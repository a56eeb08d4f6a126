/*
 * A small always-on-top Swing dialog that walks itself around the screen corners listed by
 * DisplayEnvironment. The radio buttons set whether the next-corner button moves up or down that
 * list. Every move of the window rewrites a read-only text field with its location and display
 * number, so the field tracks both button moves and manual drags.
 */
package com.privezo.systools.test;

import com.privezo.systools.guitools.DisplayEnvironment;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class LocationTest extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JButton btnNext;
	/**
	 * Index into DisplayEnvironment.getCorners(); it starts at 0 because main places the dialog in
	 * corner 0 before showing it.
	 */
	private int corner = 0;
	private JRadioButton rdClockwise;
	private JRadioButton rdCounterClockwise;
	private final ButtonGroup buttonGroup = new ButtonGroup();

	private JTextField textField;
	
	/**
	 * True makes each step raise the corner index, false lowers it; it starts true to agree with
	 * the Counter-Clockwise button being selected by default.
	 */
	private boolean movingCounter = true;
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Swing components are made, placed and shown on the event thread only.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					LocationTest dialog = new LocationTest();
					// The dialog is moved before it becomes visible, so it first appears already
					// in its starting corner.
					DisplayEnvironment.moveWindowToCorner(dialog, 0);
					dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					dialog.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the dialog.
	 */
	public LocationTest() {
		initialize();
	}

	private void initialize() {
		setBounds(100, 100, 292, 158);
		setAlwaysOnTop(true);
		// Only moves matter here, and each one refreshes the text field through editText.
		addComponentListener(new ComponentListener(){

			public void componentHidden(ComponentEvent e) {
			}

			public void componentMoved(ComponentEvent e) {
				editText();
			}

			public void componentResized(ComponentEvent e) {
			}

			public void componentShown(ComponentEvent e) {
			}

		});

		getContentPane().setLayout(new BorderLayout());
		contentPanel.setLayout(new FlowLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);

		btnNext = new JButton("NEXT CORNER");
		btnNext.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				moveToNextCorner();
			}});

		// One listener serves both radio buttons; the ButtonGroup keeps only one selected, so the
		// flag follows whichever button was clicked.
		ActionListener cl = new ActionListener(){

			public void actionPerformed(ActionEvent e) {
					if (rdClockwise.isSelected()){
						movingCounter = false;
					} else if(rdCounterClockwise.isSelected()) {
						movingCounter = true;
					}
			}};

		rdClockwise = new JRadioButton("Clockwise");
		rdClockwise.addActionListener(cl);
		rdClockwise.setSelected(false);

		buttonGroup.add(rdClockwise);
		contentPanel.add(rdClockwise);

		rdCounterClockwise = new JRadioButton("Counter-Clockwise");
		rdCounterClockwise.addActionListener(cl);
		rdCounterClockwise.setSelected(true);

		buttonGroup.add(rdCounterClockwise);

		contentPanel.add(rdCounterClockwise);
		contentPanel.add(btnNext);

		textField = new JTextField();
		textField.setEditable(false);
		contentPanel.add(textField);
		textField.setColumns(10);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("OK");
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton("Cancel");
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}
	}

	protected void editText() {
		// A dialog's location is on the screen already, and unlike getLocationOnScreen it is
		// there before the dialog is showing.
		textField.setText(getLocation().x + ", " + getLocation().y + " on " +DisplayEnvironment.getParentDisplay(this));
		
	}

	/**
	 * Steps the index in the chosen direction and wraps it around the ends of the corner list.
	 */
	protected void moveToNextCorner() {
		if (movingCounter) {
			corner++;
		} else corner--;
		
		// With four corners, going up from 3 gives 4, which wraps to 0; going down from 0 gives
		// -1, which wraps to 3.
		if (corner > DisplayEnvironment.getCorners().length - 1) {
			corner = 0;
		} else if (corner < 0){
			corner = DisplayEnvironment.getCorners().length - 1;
		}
		
		// If the dialog already sits at the target corner on the same display, the index moves on
		// by one more. It always moves forward here, whatever the direction: with four corners an
		// occupied corner 3 becomes (3 + 1) % 4 = 0.
		if (DisplayEnvironment.getCorners()[corner].getX() == getX() && DisplayEnvironment.getCorners()[corner].getY() == getY() && DisplayEnvironment.getParentDisplay(this) == DisplayEnvironment.getCorners()[corner].getDisplayNumber()) corner = (corner + 1) % DisplayEnvironment.getCorners().length;
		
		DisplayEnvironment.moveWindowToCorner(this, corner);
	}

}
