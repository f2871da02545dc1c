/*
 * Mutable row model for a file list: a file id, its preview bitmap and a checked flag that
 * setCheckStat changes in place.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.model;

import android.graphics.Bitmap;

public class FileManagerModel {
    private String fileID;
    /**
     * Despite the name, holds a decoded Bitmap, not a link or path.
     */
    private Bitmap imgLink;
    private boolean checkStat;

    public FileManagerModel(String fileID, Bitmap imgLink, boolean checkStat) {
        this.fileID = fileID;
        this.imgLink = imgLink;
        this.checkStat = checkStat;
    }

    public String getFileID() {
        return fileID;
    }

    public Bitmap getImgLink() {
        return imgLink;
    }

    public boolean isCheckStat() {
        return checkStat;
    }

    public void setCheckStat(boolean checkStat) {
        this.checkStat = checkStat;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public void setImgLink(Bitmap imgLink) {
        this.imgLink = imgLink;
    }
}
