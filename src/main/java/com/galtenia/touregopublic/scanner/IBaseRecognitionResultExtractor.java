/*
 * Contract for turning one recognition result into a list of extracted entries.
 */
package com.galtenia.touregopublic.scanner;

import com.microblink.recognizers.BaseRecognitionResult;

import java.util.List;

public interface IBaseRecognitionResultExtractor {
    List<RecognitionResultEntry> extractData(BaseRecognitionResult recognitionResult);
}
