package iaik.security.ssl;

/**
 * Stand-in for the outside SSL library's own provider: the JDK's, as SecurityProvider gives it.
 */
public class IaikProvider extends SecurityProvider {
}
