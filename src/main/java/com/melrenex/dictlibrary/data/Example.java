package com.melrenex.dictlibrary.data;

import java.io.Serializable;

import lombok.Data;

/**
 * One example sentence of an entry; the list travels to ResultPage as an intent extra.
 */
@Data
public class Example implements Serializable {
    /**
     * Every field must stay Serializable, since ResultPage receives the list as an intent extra.
     */
    private String exLang1;
    private String exLang2;
    private String exLang2b;
    private String exLang2ph;
}
