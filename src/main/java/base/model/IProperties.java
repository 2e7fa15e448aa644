package base.model;

import java.util.Properties;

/**
 * Conversion to and from {@link Properties}.
 */
public interface IProperties {
    /**
     * Convert takes the name value pairs in <var>properties</var> and set to this.
     * 
     * @param properties
     */
    public void convert(Properties properties);

    /**
     * Reconvert .
     * 
     * @return A {@link Properties} representing this returns.
     */

    public Properties reconvert();
}
