/*
 * Realm transaction body that hands source and transactionTime to one of two RealmImporter
 * saved-file imports, from a backup File or from app Resources.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.misc;

import android.content.res.Resources;

import io.realm.Realm;

import java.io.File;

public final class RealmImportTransaction
   implements Realm.Transaction {
  @Override
  public final void execute(Realm realm) {
	  // Any nonzero operation treats source as Resources and 0 treats it as File, so a mismatched
	  // pair throws ClassCastException once Realm runs execute.
	  if (this.operation != 0) {
		  RealmImporter.executeImportSavedFileFromJson( (Resources) this.source, this.transactionTime, realm );
  	  } else {
		  RealmImporter.executeImportSavedFileBackup( (File) this.source, this.transactionTime, realm );
   }
  }
  
  public RealmImportTransaction(final Object source, final TransactionTime time,
			final int operation) {
		super();
		this.operation = operation;
		this.source = source;
		this.transactionTime = time;
	}
	public final int operation;
	public final Object source;
	public final TransactionTime transactionTime;
}
