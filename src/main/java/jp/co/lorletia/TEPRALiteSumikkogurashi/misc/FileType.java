package jp.co.lorletia.TEPRALiteSumikkogurashi.misc;

/**
 * Enums for distinguished file types: SavedFile vs HistoryFile vs template
 */
public enum FileType {
    /**
     * Is saved file type?
     */
    SAVE,
    /**
     * History file type?
     */
    HISTORY,
    /**
     * Template file type?
     */
    TEMPLATE,
}
