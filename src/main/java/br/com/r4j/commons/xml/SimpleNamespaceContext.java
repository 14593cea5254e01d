package br.com.r4j.commons.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * Classe que implementa NamespaceContext e Serializable, mantendo o mapeamento
 * entre prefixos e URIs de namespace nos dois sentidos.
 * </p>
 */
class SimpleNamespaceContext implements NamespaceContext, Serializable {

    private static Log log = LogFactory.getLog(SimpleNamespaceContext.class.getName());
    private Map namespaces = new HashMap();

    private Map namespacesReverse = new HashMap();

    /**
     * <p>
     * Construtor que basicamente inicliaza o Map namespaces a partir de um
     * outro Map parametro.
     * </p>
     * 
     * @param namespaces
     *            Map a partir do qual uma copia sera feita
     */
    public SimpleNamespaceContext (Map namespaces) {
        // Entries are copied one by one, so later changes to the argument map do not affect this
        // context; a null key or value is stored as given.
        Iterator it = namespaces.keySet().iterator();
        while (it.hasNext()) {
            String prefix = (String)it.next();
            addNamespace(prefix, (String)namespaces.get(prefix));
        }
    }

    /**
     * <p>
     * Adiciona um novo namespace.
     * </p>
     * 
     * @param prefix
     *            Prefixo do namespace
     * @param namespaceURI
     *            URI do namespace
     */
    public void addNamespace (String prefix, String namespaceURI) {
        namespaces.put(prefix, namespaceURI);
        // Each URI keeps only the last prefix added for it, so when two prefixes share a URI,
        // getPrefix returns whichever was added last while getNamespaceURI still resolves both.
        namespacesReverse.put(namespaceURI, prefix);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.xml.namespace.NamespaceContext#getNamespaceURI(java.lang.String)
     */
    public String getNamespaceURI (String prefix) {
        log.debug("getNamespaceURI(" + prefix + ")");
        // An unbound prefix yields null, including the empty default prefix unless it was added
        // explicitly.
        return (String)namespaces.get(prefix);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.xml.namespace.NamespaceContext#getPrefix(java.lang.String)
     */
    public String getPrefix (String namespaceURI) {
        log.debug("getPrefix(" + namespaceURI + ")");
        return (String)namespacesReverse.get(namespaceURI);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.xml.namespace.NamespaceContext#getPrefixes(java.lang.String)
     */
    public Iterator getPrefixes (String namespaceURI) {
        log.debug("getPrefixes(" + namespaceURI + ")");
        ArrayList prefixes = new ArrayList();
        // The list always has exactly one entry; for an unknown URI that entry is null, not an
        // empty iterator.
        prefixes.add(getPrefix(namespaceURI));

        return prefixes.iterator();
    }
}
