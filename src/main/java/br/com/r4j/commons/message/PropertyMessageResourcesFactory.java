/*
 * Creates PropertyMessageResources for a config string, passing this factory and its returnNull
 * setting.
 */
package br.com.r4j.commons.message;

public class PropertyMessageResourcesFactory extends MessageResourcesFactory {



    public MessageResources createResources(String config) {
        return (new PropertyMessageResources(this, config, returnNull));
    }

}
