package jp.co.lorletia.TEPRALiteSumikkogurashi.misc;

import io.realm.Realm;

/**
 * Runs the database delete operation selected by {@code operation}.
 */
public final class DatabaseTransactionDispatcher
	implements Realm.Transaction {
  @Override
  public void execute(Realm o) {
	  // Codes 0–5 each select one delete. Any other value, including a negative one, runs
	  // executeDeletePartEmojiTemplateImg.
	  switch (this.operation) {
		  case 0: {
			 DatabaseUtility.executeDeleteSavedFileTable( o );
			 return;
		  }
		  case 1: {
			 DatabaseUtility.executeDeleteHisImgTable( o );
			 return;
		  }
		  case 2: {
			 DatabaseUtility.executeDeleteTemplateTableNew( o );
			 return;
		  }
		  case 3: {
			 DatabaseUtility.executeDeleteHisFileTable( o );
			 return;
		  }
		  case 4: {
			 DatabaseUtility.executeDeleteSavedImageTable( o );
			 return;
		  }
		  case 5: {
			 DatabaseUtility.executeDeleteOldHistoryFile( o );
			 return;
		  }
		  default: {
			 DatabaseUtility.executeDeletePartEmojiTemplateImg( o );
			 return;
		  }
	  }
  }
  
  public DatabaseTransactionDispatcher(final int operation) {
		super();
		this.operation = operation;
	}
	/**
	 * Fixed at construction, so each instance always runs the same delete.
	 */
	public final int operation;
}
