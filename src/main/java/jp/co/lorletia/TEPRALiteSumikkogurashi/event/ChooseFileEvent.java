/*
 * Carries a file ID and two flags, isSaveCurrent and isSavedFile, in a mutable holder.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.event;

public class ChooseFileEvent {

    /**
     * These fields have package access, so other classes in this package can change them without
     * going through the setters.
     */
    String fileID;

    boolean isSaveCurrent;

    boolean isSavedFile;

    /**
     * Arguments are positional, and the two booleans can be swapped without a compile error.
     */
    public ChooseFileEvent(String fileID, boolean isSaveCurrent, boolean isSavedFile) {
        this.fileID = fileID;
        this.isSaveCurrent = isSaveCurrent;
        this.isSavedFile = isSavedFile;
    }

    public String getFileID() {
        return fileID;
    }

    public boolean isSaveCurrent() {
        return isSaveCurrent;
    }

    public boolean isSavedFile() {
        return isSavedFile;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public void setSaveCurrent(boolean saveCurrent) {
        isSaveCurrent = saveCurrent;
    }

    public void setSavedFile(boolean savedFile) {
        isSavedFile = savedFile;
    }
}
