package com.zalvarel.intellij.plugin.logtailer.models;

/**
 * One row of the file table: a display name and the file location.
 */
public class NameValuePair
{
    private String _name;
    private String _value;

    /**
     * Both strings are kept as given; there are no setters, so a pair never changes.
     */
    public NameValuePair(String name, String value)
    {
        _name = name;
        _value = value;
    }

    public String getName()
    {
        return _name;
    }

    public String getValue()
    {
        return _value;
    }
}
