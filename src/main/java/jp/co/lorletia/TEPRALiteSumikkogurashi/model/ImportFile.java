/*
 * Keeps the Intent of an import together with its url and type strings, as public fields.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.model;

import android.content.Intent;

public class ImportFile {

    public ImportFile(Intent intent, String url, String type) {
        this.intent = intent;
        this.url = url;
        this.type = type;
    }

    public Intent intent;
    public String url;
    public String type;
}
