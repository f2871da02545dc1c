package jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces;

/**
 * Callbacks for opening and closing template screens; openFragment takes a category id and
 * name.
 */
public interface TemplateCallback {
    void openFragment(int cateId, String cateName);
    void closeItemTemplateFragment();
    void closeTemplate();

}
