/*
 * Checked exception that carries a message key instead of a ready message, plus optional string
 * arguments, a free-text detail and a source class. Each constructor fills only the fields it
 * receives and leaves the rest null. When no key was set and the cause is itself a
 * KeyBasedException, getMessageKey and getArgs go down the cause chain to the first exception that
 * has a key. getMessage returns that key.
 */
package br.com.r4j.commons.exception;

import br.com.r4j.commons.util.Arrays;

public class KeyBasedException extends Exception {

  /**
   * Stays null when the exception is built only from a cause, and that null is what makes key and
   * argument lookups go to the cause.
   */
  private String strMessqageKey = null;
  private String[] strArgs = null;
  private String strDetail = null;
  private Class clsSource = null;

  /**
   * Wraps another instance without setting a key, so the key and arguments are read from the
   * wrapped exception.
   */
  public KeyBasedException(KeyBasedException cause){
    super(cause);
  }

  public KeyBasedException(String strMessqageKey){
    super();
    this.strMessqageKey = strMessqageKey;
  }

  public KeyBasedException(String strMessqageKey, String[] strArgs){
    super();
    this.strMessqageKey = strMessqageKey;
    this.strArgs = strArgs;
  }

  public KeyBasedException(String strMessqageKey,Throwable cause){
    super(cause);
    this.strMessqageKey = strMessqageKey;
  }

  public KeyBasedException(String strMessqageKey, String[] strArgs,Throwable cause){
    super(cause);
    this.strMessqageKey = strMessqageKey;
    this.strArgs = strArgs;
  }

  public KeyBasedException(Class clsSource, String strMessqageKey) {
    super();
    this.strMessqageKey = strMessqageKey;
    this.clsSource = clsSource;
  }

  public KeyBasedException(Class clsSource, String strMessqageKey, String[] strArgs) {
    super();
    this.strMessqageKey = strMessqageKey;
    this.clsSource = clsSource;
    this.strArgs = strArgs;
  }

  public KeyBasedException(Class clsSource, String strMessqageKey, Throwable cause) {
    super(cause);
    this.strMessqageKey = strMessqageKey;
    this.clsSource = clsSource;
  }

  public KeyBasedException(Class clsSource, String strMessqageKey, String[] strArgs, Throwable cause) {
    super(cause);
    this.strMessqageKey = strMessqageKey;
    this.clsSource = clsSource;
    this.strArgs = strArgs;
  }

  public KeyBasedException(Class clsSource, String strMessqageKey, String strDetail) {
    super();
    this.strMessqageKey = strMessqageKey;
    this.strDetail = strDetail;
    this.clsSource = clsSource;
  }

  public KeyBasedException(Class clsSource, String strMessqageKey, String[] strArgs, String strDetail) {
    super();
    this.strMessqageKey = strMessqageKey;
    this.strDetail = strDetail;
    this.clsSource = clsSource;
    this.strArgs = strArgs;
  }

  public KeyBasedException(Class clsSource, String strMessqageKey, String strDetail, Throwable cause) {
    super(cause);
    this.strMessqageKey = strMessqageKey;
    this.strDetail = strDetail;
    this.clsSource = clsSource;
  }

  public KeyBasedException(Class clsSource, String strMessqageKey, String[] strArgs, String strDetail, Throwable cause) {
    super(cause);
    this.strMessqageKey = strMessqageKey;
    this.strDetail = strDetail;
    this.clsSource = clsSource;
    this.strArgs = strArgs;
  }

  public String getExceptionDetail() {
    return strDetail;
  }

  /**
   * Returns the key, which may come from the cause, rather than a resolved text, so stack traces
   * and logs show the key.
   */
  public String getMessage() {
    return getMessageKey();
  }

  public String getMessageKey() {
    // Recursive: through a chain of keyless wrappers the call goes down until it finds a key; if
    // it reaches a cause that is not a KeyBasedException, null is returned.
    if (strMessqageKey == null && getCause() instanceof KeyBasedException) {
      return ((KeyBasedException)getCause()).getMessageKey();
    } else {
      return strMessqageKey;
    }
  }
  public String[] getArgs() {
    // The choice to delegate depends on the key, not on strArgs, so an instance with a key and
    // null arguments returns null even when its cause has arguments.
    if (strMessqageKey == null && getCause() instanceof KeyBasedException) {
      return ((KeyBasedException)getCause()).getArgs();
    } else {
      return strArgs;
    }
  }
  public Class getSourceClass() {
    return clsSource;
  }

  public String toString() {
    // Prints getMessageKey, which may come from the cause, but this instance's own strArgs field,
    // so arguments found through the cause do not appear here.
    return new StringBuffer("class:").
            append(getClass()).
            append(",key:").
            append(getMessageKey()).
            append(",key args:").
            append(Arrays.toString(strArgs)).
            append(",detail:").
            append(getExceptionDetail()).
            append(",source class:").
            append(getSourceClass()).
            append(",cause:").
            append(getCause()).
            toString();
  }
}
