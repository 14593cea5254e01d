/*
 * Configures log4j from values kept in a PropertiesHolder, each key being the base path followed
 * directly by one of the key constants. handleProperties first fetches a log4j Configurator
 * object. If a "log4j-resource" value exists, it reads that resource, puts the logs-location value
 * in place of every "${log4j-logs-location}" marker, writes the text to a ".wrk" file and
 * configures log4j from that file. With no resource, a PropertyConfigurator is given the holder's
 * String properties instead. Whenever neither path returns, BasicConfigurator is applied as a
 * fallback.
 */
package br.com.r4j.configurator;

import br.com.r4j.commons.util.URLs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;

public class Log4JPropertyHandler
        implements PropertyHandler {

    private static Log log = LogFactory.getLog(Log4JPropertyHandler.class.getName());


    public static final String LOG4J_CONFIGURATOR_CLASS_KEY = "configurator";
    public static final String LOG4J_CONFIGURATOR_RESOURCE = "log4j-resource";
    public static final String LOG4J_LOGS_LOCATION = "log4j-logs-location";

    /**
     * Keys are built by plain concatenation, so strBasePath must already end with whatever
     * separator the stored keys use.
     */
    public void handleProperties(String strBasePath, PropertiesHolder propHolder) {
        org.apache.log4j.spi.Configurator confLog4J = null;
        try {
            // Any lookup or cast failure leaves confLog4J null, which leads straight to the
            // BasicConfigurator fallback.
            confLog4J = (org.apache.log4j.spi.Configurator) propHolder.getObjectProperty(strBasePath + LOG4J_CONFIGURATOR_CLASS_KEY);
        } catch (Exception exp) {
            System.err.println("A classe não foi encontrada ou não pode ser casteada para org.apache.log4j.Configurator");
            exp.printStackTrace();
        }
        if (confLog4J != null) {
            FileOutputStream fOut = null;
            InputStream fIn = null;
            try {
                // The runtime type of this value decides how it is opened: a String or File names
                // a file, a URL is streamed and an InputStream is read as given.
                Object oLog4JConfResource = propHolder.getProperty(strBasePath + LOG4J_CONFIGURATOR_RESOURCE);
                if (oLog4JConfResource != null) {
                    if (oLog4JConfResource instanceof String) {
                        File flInput = new File((String) oLog4JConfResource);
                        fIn = new FileInputStream(flInput);
                    } else if (oLog4JConfResource instanceof File) {
                        fIn = new FileInputStream((File) oLog4JConfResource);
                    } else if (oLog4JConfResource instanceof URL) {
                        fIn = ((URL) oLog4JConfResource).openStream();
                    } else if (oLog4JConfResource instanceof InputStream) {
                        fIn = (InputStream) oLog4JConfResource;
                    } else {
                        // Any other type is treated as a file path through its toString().
                        File flInput = new File(oLog4JConfResource.toString());
                        fIn = new FileInputStream(flInput);
                    }
                    // The whole resource is read until end of stream, so the text is complete
                    // whatever available() reports.
                    byte[] arrayByte = fIn.readAllBytes();
                    String strFile = new String(arrayByte);
                    String strPattern = "${" + LOG4J_LOGS_LOCATION + "}";
                    int patternLength = strPattern.length();
                    // If the logs-location value is missing, getStringProperty returns null and
                    // this call throws. The catch below reports it, and the fallback runs.
                    String strValue = propHolder.getStringProperty(strBasePath + LOG4J_LOGS_LOCATION).replace('\\','/');
                    // Each pass finds the first marker and splices the value in, until none is
                    // left. For example, "File=${log4j-logs-location}/app.log" with "C:\logs"
                    // becomes "File=C:/logs/app.log".
                    for (int ini; strFile.indexOf(strPattern) != -1; strFile = strFile.substring(0, ini) + strValue + strFile.substring(ini + patternLength)) {
                        ini = strFile.indexOf(strPattern);
                    }
                    File flOutput = null;
                    // The work file sits next to the source: a String "conf/log4j.xml" gives
                    // "conf/log4j.xml.wrk", and a File gives a sibling in its parent directory. A
                    // URL gives a fixed file in the working directory. Other types, including
                    // InputStream, append ".wrk" to their toString().
                    if (oLog4JConfResource instanceof String) {
                        flOutput = new File((String) oLog4JConfResource + ".wrk");
                    } else if (oLog4JConfResource instanceof File) {
                        File flDir = ((File) oLog4JConfResource).getParentFile();
                        flOutput = new File(flDir, ((File) oLog4JConfResource).getName() + ".wrk");
                    } else if (oLog4JConfResource instanceof URL) {
                        flOutput = new File("./log4j-resource.wrk");
                    } else {
                        flOutput = new File(oLog4JConfResource.toString() + ".wrk");
                    }
                    fOut = new FileOutputStream(flOutput);
                    fOut.write(strFile.getBytes());
                    fOut.close();
                    // Clearing the reference after the close keeps the finally block from closing
                    // the stream a second time.
                    fOut = null;
                    confLog4J.doConfigure(URLs.formatURLFromFile(flOutput), LogManager.getLoggerRepository());
                    log.error("--->Inicializando log4j ...");
                    System.err.println("log4j habilitado");
                    // Returning here skips the BasicConfigurator fallback below.
                    return;
                } else if (confLog4J instanceof PropertyConfigurator) {
                    // temos que supor que as possíveis variáveis já
                    // foram inseridas como configuration properties
                    ((PropertyConfigurator) confLog4J).doConfigure(propHolder.getProperties(), LogManager.getLoggerRepository());
                    log.error("--->Inicializando log4j ...");
                    System.err.println("log4j habilitado");
                    return;
                }
            } catch (Exception ex) {
                // Errors are only reported, so control continues to the BasicConfigurator
                // fallback.
                System.err.println("Problemas com o teste do Log4J. Pode ser que ele não esteja funcionando corretamente.");
                System.err.println("Exceção associada: " + ex.getClass().getName() + ", " + ex.getMessage());
                ex.printStackTrace();
            } finally {
                // Each close has its own try, so a failure closing one stream does not skip the
                // other.
                try {
                    if (fIn != null) {
                        fIn.close();
                    }
                } catch (Exception ex2) {
                }
                try {
                    if (fOut != null) {
                        fOut.close();
                    }
                } catch (Exception ex2) {
                }
            }
        } else {
            System.err.println("confLog4J == null");
        }

        //Aplico o BasicConfigurator apenas uma vez
        try {
            // Reached when the configurator is null, when any step above failed, or when there is
            // no resource and the configurator is not a PropertyConfigurator.
            System.err.println("Tentado aplicar o Configurator ...");
            BasicConfigurator.configure();
            // Logged at error level only so that it shows up as a check that output works.
            log.error("Inicializando o log (teste, não é um erro) ...");
            System.err.println("Configurator OK!");
        } catch (Exception ex) {
            System.err.println("Problemas com o teste do Log4J. Pode ser que ele não esteja funcionando corretamente.");
            System.err.println("Exceção associada: " + ex.getClass().getName() + ", " + ex.getMessage());
            ex.printStackTrace();
            System.err.println("Log4J não será configurado.");
        }

    }

}
