/*
 * Signals a failed conversion by carrying a message key, optional message arguments, an optional
 * class, detail text and cause, all handed unchanged to KeyBasedException. The class keeps no
 * state of its own. Its one added behaviour is a one-line toString, used when the exception is
 * printed or logged.
 */
package br.com.r4j.converters;

import br.com.r4j.commons.exception.KeyBasedException;
import br.com.r4j.commons.message.MessageManager;

public class ConversionException extends KeyBasedException {
    
    public ConversionException(String strMessqageKey) {
        super(strMessqageKey);
    }
    
    public ConversionException(String strMessageKey,String[] strArgs) {
        super(strMessageKey, strArgs);
    }

    public ConversionException(String strMessqageKey,Throwable cause) {
        super(strMessqageKey,cause);
    }
    
    public ConversionException(String strMessageKey,String[] strArgs,Throwable cause) {
        super(strMessageKey, strArgs, cause);
    }

    /**
     * The overloads from here on take a Class as their first argument and pass it to the
     * superclass ahead of the key. BlobConverter uses the form that also takes a detail string and
     * a cause.
     */
    public ConversionException(Class clsSource,String strMessqageKey) {

        super(clsSource,strMessqageKey);
    }
    
    public ConversionException(Class clsSource,String strMessageKey,String[] strArgs) {

        super(clsSource,strMessageKey, strArgs);
    }

    public ConversionException(Class clsSource,String strMessqageKey,Throwable cause) {

        super(clsSource,strMessqageKey,cause);
    }
    
    public ConversionException(Class clsSource,String strMessageKey,String[] strArgs,Throwable cause) {

        super(clsSource,strMessageKey, strArgs, cause);
    }
    
    public ConversionException(Class clsSource, String strMessqageKey,
            String strDetail) {
        super(clsSource, strMessqageKey, strDetail);
    }

    public ConversionException(Class clsSource,String strMessageKey,String[] strArgs,String strDetail) {
        super(clsSource, strMessageKey, strArgs, strDetail);
    }
    
    public ConversionException(Class clsSource, String strMessqageKey,
            String strDetail, Throwable cause) {
        super(clsSource, strMessqageKey, strDetail, cause);
    }

    public ConversionException(Class clsSource,String strMessageKey,String[] strArgs,String strDetail,Throwable cause) {
        super(clsSource, strMessageKey, strArgs, strDetail, cause);
    }
    
    /**
     * Joins four labelled parts in a fixed order: the runtime class, the message that
     * MessageManager's shared instance gives for this exception, getExceptionDetail, then
     * getSourceClass.
     */
    public String toString() {
        return new StringBuffer()
        .append("class:")
        .append(getClass())
        .append(",key:")
        .append(MessageManager.getInstance().getMessage(this))
        .append(",detail:")
        .append(getExceptionDetail())
        .append(",source class:")
        .append(getSourceClass())
        .toString();
    }
}
