package com.galtenia.touregopublic.scanner;

/**
 * One named value read from a recognition result (for example a field of the passport MRZ).
 */
public class RecognitionResultEntry {

    private final String key;
    private final String value;

    public RecognitionResultEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
