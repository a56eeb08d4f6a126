/*
 * A JFileChooser that deletes the selected files and directories when a key, Delete by default, is
 * pressed while its window has focus. Every constructor mirrors a JFileChooser constructor and
 * then calls addDeleteAction. Subclasses can change the key through getKeyStroke, the confirmation
 * through shouldDelete and the follow-up through onDeleteCompletion.
 */
package com.privezo.systools.guitools;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.io.FileUtils;

public class JFileExplorer extends JFileChooser{
  /**
   * Lists only each file's name in the confirmation dialog instead of its full path.
   */
  private class FileListRenderer extends JLabel implements ListCellRenderer<File>{

    @Override
    public Component getListCellRendererComponent(
        JList<? extends File> list, File value, int index,
        boolean isSelected, boolean cellHasFocus){
      setText(value.getName());
      return this;
    }

  }

  private static final long   serialVersionUID = -4282974917798155287L;
  private static final String ACTION_NAME      = "DELETE_ACTION";

  /* DELETE_ACTION deletes the selected files and directories once shouldDelete() confirms,
   * then rescans the directory of the event source. */
  public JFileExplorer(){
    addDeleteAction();
  }
  private void addDeleteAction(){
    getActionMap().put(ACTION_NAME, new AbstractAction(){
      private static final long serialVersionUID = 3604329066474981863L;

      @Override public void actionPerformed(ActionEvent event){
        JFileChooser jf=(JFileChooser)event.getSource();
        File[] selectedFiles = getSelectedFiles();
        try{
          // Short-circuits, so the confirmation dialog opens only when something is selected.
          if(selectedFiles!=null&&selectedFiles.length!=0&&shouldDelete()){
            for(File f : selectedFiles){
              if(f.isDirectory())
                FileUtils.deleteDirectory(f);
              else
                f.delete();
            }
            jf.rescanCurrentDirectory();
            onDeleteCompletion();
          }
        }catch(Exception e){
          System.out.println(e);
        }
      }
    });
    // WHEN_IN_FOCUSED_WINDOW fires the binding while any component in the chooser's window has
    // focus.
    getInputMap(WHEN_IN_FOCUSED_WINDOW).put(getKeyStroke(), ACTION_NAME);
    setFileSelectionMode(FILES_AND_DIRECTORIES);
    // Enabled so that several files can be deleted in one action.
    setMultiSelectionEnabled(true);
  }

  protected KeyStroke getKeyStroke(){
    return KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
  }

  protected void onDeleteCompletion(){/* Override this.*/}

  protected boolean shouldDelete(){
    // Picks the plural message when more than one file is selected.
    String message = (getSelectedFiles().length>1)?"Delete the selected files?":
        "Delete the selected file?";
    JList<File> list = new JList<>(getSelectedFiles());
    list.setCellRenderer(new FileListRenderer());
    JScrollPane scroll = new JScrollPane(list);
    scroll.setColumnHeaderView(new JLabel(message));
    // Only YES returns true; NO or closing the dialog returns false.
    if(JOptionPane.showConfirmDialog(this, scroll, "Confirm Deletion",
                                     JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
      return true;
    else
      return false;
  }
  @Override public File[] getSelectedFiles(){
    // With multi-selection off, wraps getSelectedFile in a one-element array.
    return (isMultiSelectionEnabled())?super.getSelectedFiles():
      new File[]{getSelectedFile()};
  }

  public JFileExplorer(String currentDirectoryPath){
    super(currentDirectoryPath);
    addDeleteAction();
  }

  public JFileExplorer(File currentDirectory){
    super(currentDirectory);
    addDeleteAction();
  }

  public JFileExplorer(FileSystemView fsv){
    super(fsv);
    addDeleteAction();
  }

  public JFileExplorer(File currentDirectory, FileSystemView fsv){
    super(currentDirectory, fsv);
    addDeleteAction();
  }

  public JFileExplorer(String currentDirectoryPath, FileSystemView fsv){
    super(currentDirectoryPath, fsv);
    addDeleteAction();
  }

  public static void main(String[] args){
    JFileExplorer jfe = new JFileExplorer(){
      // Returns true, so deletions go ahead with no dialog.
      @Override protected boolean shouldDelete() {
        return true;
      }
    };
    jfe.showOpenDialog(null);
  }
}
