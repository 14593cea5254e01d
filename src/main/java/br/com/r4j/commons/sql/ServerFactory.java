package br.com.r4j.commons.sql;

import br.com.r4j.commons.sql.byrequestcacheimpl.ByReqCacheServerFactory;
import br.com.r4j.jdbc.ConnectionPool;

import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
* Classe que configura como será feito o cache das informações dos servidores.
*/
public abstract class ServerFactory {
    public static Log log = LogFactory.getLog(ServerFactory.class);

    /**
    Retorna um ServerFactory desenhado para ser integrado ao tempo de vida de uma requisição.<br/>
    */
    public static ServerFactory getByReqCacheServerFactory( ServerDescriptor serverDesc ) {
        return new ByReqCacheServerFactory( serverDesc );
    }
    /**
    Retorna um ServerFactory desenhado para ser integrado ao tempo de vida de uma requisição, permitindo configurar um serverDesc.<br/>
    @param serverDesc se existe um ServerDescriptor que foi registrado na instancia de ServerDescriptorStorage com a chave passada, utiliza ela,
    caso contrário, utiliza o standard.
    */
    public static ServerFactory getByReqCacheServerFactory( String serverDesc ) {
        // Names not registered in ServerDescriptorStorage resolve to the "standard" descriptor.
        return new ByReqCacheServerFactory( ServerDescriptorStorage.getInstance().getServerDescriptor( serverDesc ) );
    }
    /**
    Retorna um ServerFactory desenhado para ser integrado ao tempo de vida de uma requisição, usando o ServerDescriptor standard.<br/>
    */
    public static ServerFactory getByReqCacheServerFactory(  ) {
        // Returns a factory whose descriptor may be null if nothing was registered under
        // "standard".
        return new ByReqCacheServerFactory( ServerDescriptorStorage.getInstance().getServerDescriptor( "standard" ) );
    }
    /**
     * Implementations return the Server for the given catalog, reading it through the given pool.
     */
    public abstract Server getServer(ConnectionPool connPool, String strCat) throws SQLException;
}
