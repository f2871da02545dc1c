/*
 * Carries the saved and history files for one export plus a toast flag; the given lists are stored
 * by reference, so later changes to them show through.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.model;

import java.util.ArrayList;

import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.SavedFile;

public class ExportTransfer {
	public ExportTransfer(ArrayList<SavedFile> checkedFileArr, ArrayList<HistoryFile> historyFileArr, boolean isShowToast) {
		this.checkedFileArr = checkedFileArr;
		this.historyFileArr = historyFileArr;

		this.isShowToast = isShowToast;
	}

	public ArrayList<SavedFile> checkedFileArr;
	public ArrayList<HistoryFile> historyFileArr;

	public boolean isShowToast;
}
