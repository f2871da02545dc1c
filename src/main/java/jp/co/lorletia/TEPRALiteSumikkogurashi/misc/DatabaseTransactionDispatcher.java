/*
 * Wraps one of seven DatabaseUtility delete routines as a Realm transaction body, chosen by an int
 * fixed at construction, and Realm supplies the open realm when it runs execute.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.misc;

import io.realm.Realm;

/**
 * Runs the database delete operation selected by {@code operation}.
 */
public final class DatabaseTransactionDispatcher
	implements Realm.Transaction {
  @Override
  public void execute(Realm realm) {
	  switch (this.operation) {
		  case 0: {
			 DatabaseUtility.executeDeleteSavedFileTable( realm );
			 return;
		  }
		  case 1: {
			 DatabaseUtility.executeDeleteHisImgTable( realm );
			 return;
		  }
		  case 2: {
			 DatabaseUtility.executeDeleteTemplateTableNew( realm );
			 return;
		  }
		  case 3: {
			 DatabaseUtility.executeDeleteHisFileTable( realm );
			 return;
		  }
		  case 4: {
			 DatabaseUtility.executeDeleteSavedImageTable( realm );
			 return;
		  }
		  case 5: {
			 DatabaseUtility.executeDeleteOldHistoryFile( realm );
			 return;
		  }
		  // Any operation outside 0 to 5, including negatives, lands here, so an unknown code runs
		  // executeDeletePartEmojiTemplateImg rather than failing.
		  default: {
			 DatabaseUtility.executeDeletePartEmojiTemplateImg( realm );
			 return;
		  }
	  }
  }
  
  public DatabaseTransactionDispatcher(final int operation) {
		super();
		this.operation = operation;
	}
	public final int operation;
}
