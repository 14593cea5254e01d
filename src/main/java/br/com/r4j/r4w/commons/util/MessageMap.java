package br.com.r4j.r4w.commons.util;

import java.util.HashMap;

/**
 * Messages of a message-map XML file keyed by their path, such as "/errors/ok".
 */
public class MessageMap extends HashMap {
}
