package com.privezo.systools.guitools;

import com.privezo.systools.FixedStack;
import com.privezo.systools.GenTools;
import com.privezo.systools.stringutils.StringUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Stack;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

//this class allows you to make basic consoles in the form of a JFrame, which looks and feels like a terminal emulator.
//this console takes typed commands, keeps a history of the commands entered (by the user), and can display text that System.out and System.err output to
public abstract class ExternalConsole{
	/**
	 * Text progress bar drawn into the console pane, with width equal to maxProgress characters.
	 */
	public class ProgressBar {
		
		private final char LEFT_BRACKET = '[';
		private final char RIGHT_BRACKET = ']';
		private final char LOAD_CHAR = '#';
		private String progressString = "";
		private int progress = 0;
		private int maxProgress = 100;
		private final ExternalConsole console;
		private int startIndex = 0;
		private int endIndex = 0;
		
		public ProgressBar(ExternalConsole console){
			this.console = console;
		}
		
		/**
		 * The bar is maxProgress characters wide: progress 3 of max 5 gives "###  ", shown by
		 * toString as "[###  ]". Progress above max adds extra '#' and no spaces.
		 */
		private String progToString(){
			progressString = "";
			for(int i = 0; i < progress; i++){
				progressString += LOAD_CHAR;
			}
			for(int i = 0; i < maxProgress-progress; i++){
				progressString += " ";
			}
			return progressString;
		}
		
		public int getMaxProgress(){
			return maxProgress;
		}
		
		public int getProgress(){
			return progress;
		}
		
		public void incrementProgress(){
			incrementProgress(1);
		}
		
		public void incrementProgress(int i){
			progress += i;
		}
		
		public boolean isFilled(){
			// Only exact equality counts, so a progress past maxProgress reports false.
			if(progress == maxProgress) return true;
			return false;
		}
		
		public void setMaxProgress(int maxProgress){
			this.maxProgress = maxProgress;
		}
		
		public void setProgress(int progress){
			this.progress = progress;
		}
		
		@Override
		public String toString(){
			return LEFT_BRACKET + progToString() + RIGHT_BRACKET;
		}
		
		public void drawBar(){
			StringBuffer text = new StringBuffer(console.txtConsole.getText());
			
			// The first draw prints the bar and remembers where the last '[' and ']' are. Later
			// draws rewrite that range, as long as the pane text still holds any '['. Printed
			// text reaches the pane later on the event thread, so a range not found yet is looked
			// up on the next draw.
			if(!text.toString().contains("[")){
				System.out.println(toString());
				this.startIndex = txtConsole.getText().lastIndexOf('[');
				this.endIndex = txtConsole.getText().lastIndexOf(']');
			}else{
				if(startIndex < 0){
					this.startIndex = text.lastIndexOf("[");
					this.endIndex = text.lastIndexOf("]");
				}
				// Replaces the range recorded on the first draw, from '[' through ']' inclusive,
				// with the redrawn bar.
				text.replace(startIndex, endIndex+1, toString());
				console.txtConsole.setText(text.toString());
			}
		}
	}
	
	
	private JPanel contentPane;
	private boolean obfuscating = false;
	private JFrame frame;
	private JScrollPane scrConsole;
	private JTextPane txtConsole;
	private JTextField txtField;
	
	private boolean inheritingAll = false;
	private boolean inheritingErr = false;

	private boolean inheritingOut = false;
	//the system streams as they were before this console redirected them
	private final PrintStream originalOut = System.out;
	/**
	 * Captured when this instance is created, so dropSystemStreams restores whatever streams were
	 * in place at that moment.
	 */
	private final PrintStream originalErr = System.err;
	//stack of commands thus processed, the top of the stack is where the most recent command goes.
	//used for scrolling back through previous commands in the text field
	private final Stack<String> processedCommands = new Stack<>();
	
	/**
	 * Keys are ordered and compared by this comparator, not by array identity. The help command
	 * lists them in that order.
	 */
	private final TreeMap<String[], CommandThread> commands = new TreeMap<>(StringUtils.getStringArrayComparator(false));
	
	private JPanel pnlFields;
	private JPasswordField pswdField;
	
	private volatile char[] password = null;
	
	private final boolean caseSensitive = true;
	
	private Color currentColor = Color.white;
    private Color sysOut = Color.cyan;
    
    private Color sysErr = Color.red;
    
    private boolean visibleOnUpdate; //determines if this becomes visible when this window is updated when it is hidden
    
	private final int backlogSize = 1500;
	private final FixedStack<String> backlog = new FixedStack<>(backlogSize);
	private int visibleOnUpdateTimeout = 1500;
    
	private final OutputStream out = new OutputStream() {
        @Override
        public void write(byte[] b) throws IOException {
           this.write(b, 0, b.length);
        }
        public void write(byte[] b, int off, int len) throws IOException {
           updateTextPane(new String(b, off, len), sysOut);
        }
        @Override
        public void write(int b) throws IOException {
           // Each single byte becomes one char on its own. The bulk write above decodes with the
           // platform default charset.
           updateTextPane(String.valueOf((char) b), sysOut);
        }
     };
 
    private final OutputStream err = new OutputStream() {
     @Override
     public void write(byte[] b) throws IOException {
        this.write(b, 0, b.length);
     }
     public void write(byte[] b, int off, int len) throws IOException {
        updateTextPane(new String(b, off, len), sysErr);
     }
     @Override
     public void write(int b) throws IOException {
        updateTextPane(String.valueOf((char) b), sysErr);
     }
  };
	/**
	 * Create the frame.
	 */
	public ExternalConsole(final String title){
		// Once the backlog is full, each new entry drops the oldest.
		backlog.setRecyclingStack(true);
		// Builds the window on the event thread and blocks until it is done, so the fields exist
		// when the constructor returns. Calling this from the event thread makes invokeAndWait
		// throw an Error.
		try{
			SwingUtilities.invokeAndWait(new Runnable(){
				public void run(){
					createWindow(title);
				}
			});
		}catch(InterruptedException | InvocationTargetException e){
			e.printStackTrace();
		}
	}
	
	public void addCommand(String[] aliases, CommandThread thread){
		commands.put(aliases, thread);
	}
	
	public final void clearAll(){
		clearConsole();
		clearInput();
	}
	
	public final void clearConsole(){
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				txtConsole.setText("");
			}
		});
	}
	
	public void setAlwaysOnTop(boolean alwaysOnTop){
		frame.setAlwaysOnTop(alwaysOnTop);
	}
	/**
	 * @return whether or not this console is always on top of other windows or not
	 */
	public boolean isAlwaysOnTop(){
		return frame.isAlwaysOnTop();
	}

	public final void clearInput(){
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				txtField.setText("");
			}
		});
	}
	
	//creates the window
	private final void createWindow(String title){
		frame = new JFrame(title);
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		frame.setResizable(false);
		frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		frame.setBounds(100, 100, 598, 341);
		contentPane = new JPanel();
		contentPane.setBackground(Color.BLACK);
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		frame.setContentPane(contentPane);
		contentPane.setLayout(new BorderLayout(0, 0));
		
		pnlFields = new JPanel();
		pnlFields.setBackground(Color.BLACK);
		contentPane.add(pnlFields, BorderLayout.SOUTH);
		pnlFields.setLayout(new CardLayout(0, 0));

		txtField = new JTextField();
		txtField.setName("txtField");
		txtField.addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e){
				super.keyPressed(e);
				if(e.getKeyCode() == KeyEvent.VK_ENTER){
					sendAndClear();
				}else if(e.getKeyCode() == KeyEvent.VK_UP){
					scrollUp();
				}
			}
		});
		pnlFields.add(txtField, txtField.getName());
		txtField.setCaretColor(Color.white);
		txtField.setBackground(Color.DARK_GRAY);
		txtField.setColumns(10);
		txtField.setForeground(Color.white);
		txtField.setFont(new Font("Consolas", Font.BOLD, 12));
		
		pswdField = new JPasswordField();
		pswdField.addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e){
				super.keyPressed(e);
				if(e.getKeyCode() == KeyEvent.VK_ENTER){
					sendAndClearPassword();
				}
			}
		});
		pswdField.setName("pswdField");
		pswdField.setBackground(Color.GRAY);
		pnlFields.add(pswdField, pswdField.getName());
		
		// Overriding setBorder drops every border set on it, including one from the look and feel.
		scrConsole = new JScrollPane(){
			//prevent this object from setting a border on itself
			public void setBorder(Border border){}
		};
		scrConsole.setBackground(Color.BLACK);
		scrConsole.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrConsole.setAutoscrolls(true);
		contentPane.add(scrConsole);
					
		txtConsole = new JTextPane(){
			//prevent this object from setting a border on itself
			public void setBorder(Border border){}
		};
		txtConsole.setFont(new Font("Consolas", Font.BOLD, 12));
		txtConsole.setBackground(Color.BLACK);
		txtConsole.setForeground(currentColor);
		txtConsole.setEditable(false);
		txtConsole.setPreferredSize(scrConsole.getSize());
		scrConsole.setViewportView(txtConsole);
		stopObfuscation();
		
		frame.setLocationRelativeTo(null);

		// A focus request before the frame is shown is dropped, so it is made once the frame opens.
		frame.addWindowListener(new WindowAdapter(){
			@Override
			public void windowOpened(WindowEvent e){
				txtField.requestFocusInWindow();
			}
		});
		
		// Seeds the history with "" so peek() in scrollUp never hits an empty stack and stepping
		// back always ends on a blank entry.
		processedCommands.push("");
	}

	//restores the original system streams, allowing the java console to take over for error/normal messages
	public final void dropSystemStreams(){
		// Returns early unless both streams are redirected. A console that took only one stream
		// keeps it here.
		if(!inheritingAll){
			return;
		}
		
		System.setOut(originalOut);
		System.setErr(originalErr);
		System.setIn(System.in);
		
		inheritingAll = false;
		inheritingOut = false;
		inheritingErr = false;
	}
	
	public FixedStack<String> getBacklogCopy(){
		return (FixedStack<String>)backlog.clone();
	}
	
	public TreeMap<String[], CommandThread> getCommands(){
		return commands;
	}
	
	public CommandThread getDefaultClearCommand(){
		return getDefaultClearCommand("clears this console's screen.");
	}
	public CommandThread getDefaultClearCommand(String description){
		return new CommandThread(description){

			@Override
			public void run(CTCommand command) throws Exception{
				clearAll();
			}

			@Override
			public void onInvalidCommand(CTCommand command){
				System.err.println("INVALID USAGE FOR COMMAND:\n\t" + command.toString());
				System.err.println("VALID USAGE: NO ARGS/FLAGS ALLOWED");
			}

			@Override
			public ValidCommandFactory getValidCommandFactory(){
				return new ValidCommandFactory().setArgsAllowed(false).setFlagsAllowed(false);
			}

			@Override
			public void onExceptionThrown(CTCommand command, Throwable t){
				
			}
		};
	}
	
	public CommandThread getDefaultInheritCommand(){
		return getDefaultInheritCommand("toggles whether or not the system streams are inherited by this console.");
	}
	public CommandThread getDefaultInheritCommand(String description){
		return new CommandThread(description){

			@Override
			public void run(CTCommand command) throws Exception{
				// Needs the literal argument "true" or "false". Anything else falls through to
				// onInvalidCommand.
				if(command.hasArg("true")){
					redirectAllSystemStreams();
				}else if(command.hasArg("false")){
					dropSystemStreams();
				}else{
					this.onInvalidCommand(command);
				}
			}

			@Override
			public void onInvalidCommand(CTCommand command){
				System.err.println("INVALID USAGE FOR COMMAND:\n\t" + command.toString());
				System.err.println("VALID USAGE: TRUE/FALSE ARG REQUIRED");
			}

			@Override
			public ValidCommandFactory getValidCommandFactory(){
				return new ValidCommandFactory().setMinArgs(1).setMaxArgs(1).setFlagsAllowed(false);
			}

			@Override
			public void onExceptionThrown(CTCommand command, Throwable t){
				
			}
		};
	}
	
	public CommandThread getDefaultExitCommand(){
		return getDefaultExitCommand("completely exits the program.");
	}
	public CommandThread getDefaultExitCommand(String description){
		return new CommandThread(description){

			@Override
			public void run(CTCommand command) throws Exception{
				// Ends the whole JVM, not only this console.
				System.exit(0);
			}

			@Override
			public void onInvalidCommand(CTCommand command){
				System.err.println("INVALID USAGE FOR COMMAND:\n\t" + command.toString());
				System.err.println("VALID USAGE: NO ARGS/FLAGS ALLOWED");
			}

			@Override
			public ValidCommandFactory getValidCommandFactory(){
				return new ValidCommandFactory().setArgsAllowed(false).setFlagsAllowed(false);
			}

			@Override
			public void onExceptionThrown(CTCommand command, Throwable t){
				
			}
		};
	}
	
	public CommandThread getDefaultHelpCommand(){
		return getDefaultHelpCommand("shows this help screen.");
	}
	public CommandThread getDefaultHelpCommand(String description){
		return new CommandThread(description){

			@Override
			public void run(CTCommand command) throws Exception{				
				// Prints each entry as "(alias1, alias2) - description".
				for(String[] commands : getCommands().keySet()){
					System.out.print("(");
					for(int i = 0; i < commands.length; i++){
						if(i == commands.length-1){
							System.out.print(commands[i]);
						}else{
							System.out.print(commands[i] + ", ");
						}
					}
					System.out.print(")");
					System.out.println(" - " + getCommands().get(commands).getDescription());
				}
			}

			@Override
			public void onInvalidCommand(CTCommand command){
				System.err.println("INVALID USAGE FOR COMMAND:\n\t" + command.toString());
				System.err.println("VALID USAGE: NO ARGS/FLAGS ALLOWED");
			}

			@Override
			public ValidCommandFactory getValidCommandFactory(){
				return new ValidCommandFactory().setArgsAllowed(false).setFlagsAllowed(false);
			}

			@Override
			public void onExceptionThrown(CTCommand command, Throwable t){
				
			}
		};
	}

	public CommandThread getDefaultHideCommand(){
		return getDefaultHideCommand("hides this console.");
	}
	public CommandThread getDefaultHideCommand(String description){
		return new CommandThread(description){

			@Override
			public void run(CTCommand command) throws Exception{
				if(command.getArgs().size() > 0){
					// parseInt throws NumberFormatException for a non-numeric argument.
					Integer arg = Integer.parseInt(command.getArgs().get(0).getName());
					setVisible(false, arg);
				}else{
					setVisible(false);
				}
			}

			@Override
			public void onInvalidCommand(CTCommand command){
				System.err.println("INVALID USAGE FOR COMMAND:\n\t" + command.toString());
				System.err.println("VALID USAGE: EITHER NO ARG OR ONE ARG FOR TIME IN MILLI");
			}

			@Override
			public ValidCommandFactory getValidCommandFactory(){
				return new ValidCommandFactory().setMinArgs(0).setMaxArgs(1).setFlagsAllowed(false);
			}

			@Override
			public void onExceptionThrown(CTCommand command, Throwable t){
				
			}
		};
	}
	
	private Stack<String> getProcessedCommands(){
		// Callers iterate a copy so that pushes from the event thread do not change the stack
		// mid-loop.
		return (Stack<String>)processedCommands.clone();
	}
	
	public Color getSysErr(){
		return sysErr;
	}
	
	public Color getSysOut(){
		return sysOut;
	}

	public final boolean getVisibleOnUpdate(){
		return visibleOnUpdate;
	}
	
	public final int getVisibleOnUpdateTimeout(){
		return visibleOnUpdateTimeout;
	}

	//wraps the text by inserting a line break at a space if it is wider than the console, otherwise returns the text unchanged
	private final String getWrap(String text){
		int offset = 5;
		AffineTransform affinetransform = new AffineTransform();     
		FontRenderContext frc = new FontRenderContext(affinetransform,true,true);
		Font font = txtConsole.getFont();
		
		int textWidth = (int) (font.getStringBounds(text, frc).getWidth());
		
		// The 5 px offset leaves a margin inside the pane width. Text that already fits, or whose
		// prefixes never reach the width, is returned unchanged.
		if(textWidth > txtConsole.getWidth() - offset){
			ArrayList<Integer> spaces = new ArrayList<>();
			
			for(int i = 0; i < text.length(); i++){
				if(Character.isWhitespace(text.charAt(i))){
					spaces.add(i);
				}
			}
			
			StringBuilder finalBuild = new StringBuilder(text);
			
			for(int i = 0; i < spaces.size(); i++){
				String newString = text.substring(0, spaces.get(i));
				textWidth = (int) (font.getStringBounds(newString, frc).getWidth());		
				// i > 0 keeps the first whitespace from ever triggering. Only one break is
				// inserted: with whitespace at 10, 20 and 30, if the prefix up to 30 is too wide
				// the break goes at 20.
				if(i > 0 && textWidth >= txtConsole.getWidth() - offset){
					return finalBuild.insert(spaces.get(i-1), "\n").toString();
				}
			}
			return text;
		}else{
			return text;
		}
	}

	private final CommandThread hasCommand(String command){
		command = command.trim();
		// First alias array with a matching trimmed name wins. caseSensitive is always true here,
		// so matching is exact.
		for(String[] cmdArray : commands.keySet()){
			for(String cmd : cmdArray){
				cmd = cmd.trim();
				boolean contains = caseSensitive ?
					command.equals(cmd)
						:
					command.equalsIgnoreCase(cmd);
				if(contains){
					return commands.get(cmdArray);
				}
			}
		}
		return null;
	}
	
	//moves the window to the specified corner
	public final void moveWindowToCorner(int index){
		DisplayEnvironment.moveWindowToCorner(frame, index);
	}
	 
	//moves the window to the specified display
	public final void moveWindowToDisplay(int index){
		DisplayEnvironment.moveWindowToDisplay(frame, index);
	}
	
	//moves this console window to the next display in the system
	public final void moveWindowToNextDisplay(){
		DisplayEnvironment.moveWindowToNextDisplay(frame);
	}

	//redirects System.out and System.err to this console, so normal messages and errors are shown here
	public final void redirectAllSystemStreams(){
		if(inheritingAll){
			return;
		}
		redirectStdOut();
		redirectStdErr();
		
		inheritingAll = true;
	}
	
	public final void redirectStdErr(){
		if(inheritingErr){
			return;
		}
		// Autoflush on, so each println reaches the pane straight away.
		System.setErr(new PrintStream(err, true));	
		
		inheritingErr = true;
		// The flag becomes true only once both out and err are redirected. The guards above make
		// repeat calls do nothing.
		inheritingAll = inheritingErr && inheritingOut;
	}
	
	public final void redirectStdOut(){
		if(inheritingOut){
			return;
		}
		System.setOut(new PrintStream(out, true));
		inheritingOut = true;
		
		inheritingAll = inheritingErr && inheritingOut;
	}
	
	//scrolls up the list of previously entered commands
	private final void scrollUp(){
		// Because the seed "" sits at index 0 and the trimmed text must be non-empty, a match is never at
		// index 0, so index-1 is at least 0. A known entry steps to the older entry below it;
		// anything else jumps to the most recent command.
		if(processedCommands.indexOf(txtField.getText().trim()) >= 0 && !txtField.getText().trim().isEmpty()){
			txtField.setText(processedCommands.get(processedCommands.indexOf(txtField.getText().trim()) - 1));
		}else{
			txtField.setText(processedCommands.peek());
		}
	}

	//parses the text field into a command, records it, clears the input, runs the matching command (if any) and echoes it to the console
	private final void sendAndClear(){
		CTCommand cmd = CTCommand.parseCommand(txtField.getText().trim());
		// While the password field is showing, nothing is recorded in the history.
		if(!obfuscating)
			processedCommands.push(cmd.toString());
		clearInput();
		
		// Gives null when no alias matches. The input is still echoed, but nothing runs.
		CommandThread found = hasCommand(cmd.getCommand().getName());
		if(found != null){
			found.setCommand(cmd);
			// Each run gets a new Thread, so the command runs off the event thread. The same
			// CommandThread instance is reused and its command replaced each time.
			new Thread(found).start();
		}

		updateTextPane(cmd.toString() + "\n");
	}

	//stores the data in the password field, prints one * per character to the screen, and switches back to the normal text field
	private final void sendAndClearPassword(){
		password = pswdField.getPassword();
		
		String stars = "";
		// One star per character, so a 6-character password echoes "******".
		for(int i = 0; i < password.length; i++){
			stars += "*";
		}
		updateTextPane(stars + "\n");
		
		stopObfuscation();
	}

	public void setBackgroundColor(Color color){
		txtConsole.setBackground(color);
	}
	public void setBackgroundColor(String colorStr){
		Color color = GenTools.colorFromString(colorStr);
		if(color == null){
			//TODO send warning
			return;
		}
		setBackgroundColor(color);
	}

	//sets the current color for this form to display the text
	public final void setColor(Color color){
		// Stream colors are reserved so user text stays distinct from out and err. The refusal is
		// printed via System.err, which may itself show in the console.
		if(color.equals(sysErr)){
			System.err.println("Err: Color taken by stream: Error");
			return;
		}else if(color.equals(sysOut)){
			System.err.println("Err: Color taken by stream: Out");
			return;
		}
	 
		currentColor = color;
	}
	public final void setColor(String colorStr){
		Color color = GenTools.colorFromString(colorStr);
		if(color == null){
			//TODO send warning
			return;
		}
		setColor(color);
	}
	
	
	public final void setDefaultCloseOperation(int closeOperation){
		frame.setDefaultCloseOperation(closeOperation);
	}
	
	//sets the icon of this console to the specified image
	public final void setIcon(Image image){
		frame.setIconImage(image);
	}
	
	//sets the icon of this console to the image inside the specified imageicon
	public final void setIcon(ImageIcon imageIcon){
		frame.setIconImage(imageIcon.getImage());
	}
	
	//if set to true, allows for normal inputs into the console. if false, shuts off input
	public final void setInputEnabled(boolean inputEnabled){
		txtField.setEnabled(inputEnabled);
	}
	
	public void setSysErrColor(Color sysErr){
		this.sysErr = sysErr;
	}
	public void setSysErrColor(String colorStr){
		Color color = GenTools.colorFromString(colorStr);
		if(color == null){
			//TODO send warning
			return;
		}
		setSysErrColor(color);
	}
	
	public void setSysOutColor(Color sysOut){
		this.sysOut = sysOut;
	}
	public void setSysOutColor(String colorStr){
		Color color = GenTools.colorFromString(colorStr);
		if(color == null){
			//TODO send warning
			return;
		}
		setSysOutColor(color);
	}
	
	//sets whether or not this frame is visible or not
	public final void setVisible(boolean visible){
		setVisible(visible, 0);
	}
	public final void setVisible(boolean visible, final int timeout){
		// Applies visible now. With a positive timeout, a one-shot Timer flips it back once on the
		// event thread after timeout ms. Zero or less leaves it as set.
		frame.setVisible(visible);
		
		if(timeout > 0){
			new SwingWorker<Void, Void>(){
				@Override
				protected Void doInBackground() throws Exception{
					Timer timer = new Timer(timeout, new ActionListener(){
						@Override
						public void actionPerformed(ActionEvent e){
							frame.setVisible(!visible);
						}
					});
					timer.setRepeats(false);
					timer.start();
					
					return null;
				}
			}.execute();
		}
			
	}
	
	//causes the window to appear on screen after the window has been recieved new text
	//disabled by default
	public final void setVisibleOnUpdate(boolean visibleOnUpdate){
		this.visibleOnUpdate = visibleOnUpdate;
	}
	
	public final void setVisibleOnUpdateTimeout(int visibleOnUpdateTimeout){
		this.visibleOnUpdateTimeout = visibleOnUpdateTimeout;
	}

	
	//starts password obfuscation
	private final void startObfuscation(){
		obfuscating = true;
		CardLayout cl = (CardLayout) (pnlFields.getLayout());
		cl.show(pnlFields, pswdField.getName());
		txtField.setVisible(false);
		txtField.setEnabled(false);
		pswdField.setVisible(true);
		pswdField.setEnabled(true);
		pswdField.setText("");
		txtField.setText("");
		pswdField.requestFocusInWindow();
	}

	//stops password obfuscation
	private final void stopObfuscation(){
		obfuscating = false;
		CardLayout cl = (CardLayout) (pnlFields.getLayout());
		cl.show(pnlFields,txtField.getName());
		txtField.setVisible(true);
		txtField.setEnabled(true);
		pswdField.setVisible(false);
		pswdField.setEnabled(false);
		pswdField.setText("");
		txtField.setText("");
		txtField.requestFocusInWindow();
	}
	
	
	private final void updateTextPane(String text){
		updateTextPane(text, currentColor);
	}

	//colours the incoming text and writes it out to the txtConsole textpane
	private final void updateTextPane(final String text, final Color color){
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				
				// A hidden console with visibleOnUpdate set shows itself, and hides again after
				// visibleOnUpdateTimeout ms.
				if(!frame.isVisible() && visibleOnUpdate)
					setVisible(true, visibleOnUpdateTimeout);
				
				StyleContext sc = StyleContext.getDefaultStyleContext();
				AttributeSet aset = sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground, color);

				aset = sc.addAttribute(aset, StyleConstants.FontFamily, "Lucida Console");
				aset = sc.addAttribute(aset, StyleConstants.Alignment, StyleConstants.ALIGN_LEFT);

				int len = txtConsole.getDocument().getLength();
				try{
					String wrappedText = getWrap(text);
					
					txtConsole.getDocument().insertString(len, wrappedText, aset);

					if(!wrappedText.isEmpty()){
						// Stores the trimmed text and skips empty writes. The break added by
						// getWrap is kept inside the entry.
						backlog.push(wrappedText.trim());
					}
				}catch(BadLocationException e){
					e.printStackTrace();
				}
				
				// Moving the caret to the end keeps the view scrolled to the newest text.
				txtConsole.getCaret().setDot(txtConsole.getDocument().getLength()); 
			}});
	}
	
	public final boolean waitForCommand(String command){
		return waitForCommand(command, 0);
	}
	//Will wait until the command has been entered before continuing on in the program, will not wait if the timeout is exceeded
	public final boolean waitForCommand(String command, long timeout){
		long timestarted = System.currentTimeMillis();
		long currenttime = System.currentTimeMillis();
		
		while(true){
			currenttime = System.currentTimeMillis();
			if(timeout > 0 && currenttime - timestarted > timeout){
				return false;
			}
			// Scans a copy of the whole history, so commands entered before this call also match.
			// Matching ignores case, and a timeout of 0 waits with no limit.
			for(String waitFor : getProcessedCommands()){
				if(waitFor != null && waitFor.equalsIgnoreCase(command)){
					return true;
				}
			}
		}		
	}

	//will wait in a loop until the password has been filled with something
	public final void waitForPassword(){
		// Each wait is for a new password, not the one an earlier wait got.
		password = null;
		startObfuscation();
		// Polls every 1 ms until sendAndClearPassword stores the field contents.
		while(password == null){
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	//waits for the next user response, returns whatever the user responded
	public final String waitForResponse(){
		return waitForResponse(0);
	}
	//hangs until a user response is detected or the timeout is exceeded
	public final String waitForResponse(long timeout){
		long timestarted = System.currentTimeMillis();
		long currenttime = System.currentTimeMillis();
		// Any push to the history after this point ends the wait, and the newest entry is
		// returned. A timeout of 0 or less waits with no limit, and an expired timeout returns
		// null.
		int currentSize = processedCommands.size();
		
		do{
			currenttime = System.currentTimeMillis();
			if(timeout > 0 && currenttime - timestarted > timeout){
				return null;
			}
		}while(currentSize == processedCommands.size());
		return processedCommands.peek();
	}
}
