package jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces;

/**
 * Callbacks for opening and closing template screens; openFragment takes a position and label
 * text.
 */
public interface TemplateCallback {
    void openFragment(int pos, String labtxt);
    void closeItemTemplateFragment();
    void closeTemplate();

}
