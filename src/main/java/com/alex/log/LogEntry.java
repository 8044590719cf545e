/*
 * A serializable pair of two public strings with a fixed serialVersionUID.
 */
package com.alex.log;

import java.io.Serializable;

final class LogEntry implements Serializable {
    
    private static final long serialVersionUID = -7165886269807899291L;

    public String key;
    
    public String value;
    
} // end of LogEntry
