package jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model with public fields. Go through realmGet$ and realmSet$ so overrides in a RealmObjectProxy
 * subclass take effect.
 */
public class TemplateNew extends RealmObject {

    public int section;
    public int category;
    public int language;
    /**
     * A double, so ordering by it compares fractional values. For example, 1.5 sorts between 1 and
     * 2.
     */
    public double order;
    public String sample;
    public int identity;

    public int realmGet$category() {
        return category;
    }

    public int realmGet$identity() {
        return identity;
    }

    public int realmGet$language() {
        return language;
    }

    public double realmGet$order() {
        return order;
    }

    public String realmGet$sample() {
        return sample;
    }

    public int realmGet$section() {
        return section;
    }

    public void realmSet$category(int value) {
        this.category = value;
    }

    public void realmSet$identity(int value) {
        this.identity = value;
    }

    public void realmSet$language(int value) {
        this.language = value;
    }

    public void realmSet$order(double value) {
        this.order = value;
    }

    public void realmSet$sample(String value) {
        this.sample = value;
    }

    public void realmSet$section(int value) {
        this.section = value;
    }

    /**
     * Only a RealmObjectProxy instance gets an object context. One made with new stays unmanaged.
     */
    public TemplateNew() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
}
