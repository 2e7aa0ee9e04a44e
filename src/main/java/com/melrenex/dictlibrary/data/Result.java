package com.melrenex.dictlibrary.data;

import lombok.Data;

/**
 * One row of a result list: a dictionary entry, a translation (itemId "T") or a group header.
 */
@Data
public class Result {
    /**
     * itemId "T" marks a translation rather than a dictionary row.
     */
    private String itemId;
    private String lang;
    private String lang1;
    private String lang1b;
    private String lang1ph;
    private String lang1type;
    private String lang2;
    private String header;
}
