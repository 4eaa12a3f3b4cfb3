/*
 * Single-method contract returning an extras map, implemented by AdInstance subclasses.
 */
package ads.mediation.core;

import java.util.Map;

public interface ExtrasProvider {
    Map<String, Object> getExtras();
}
