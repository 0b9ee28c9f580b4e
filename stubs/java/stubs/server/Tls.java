package stubs.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's server: its TLS identity. The PKCS12 key store comes from the system
 * property {@code stubs.server.keystore} (default target/stub-server.p12; password from
 * {@code stubs.server.keystorePassword}, default "changeit"). When the file is missing it is made
 * with the JDK's keytool, by the same command the README gives. The app trusts the certificate
 * through {@code javax.net.ssl.trustStore} pointing at the same file.
 */
final class Tls {

    static final String ALIAS = "stub-server";

    private Tls() {
    }

    static File keyStoreFile() {
        return new File(System.getProperty("stubs.server.keystore", "target/stub-server.p12"));
    }

    static char[] password() {
        return System.getProperty("stubs.server.keystorePassword", "changeit").toCharArray();
    }

    static SSLContext serverContext() throws IOException, GeneralSecurityException {
        File file = keyStoreFile();
        char[] password = password();
        if (!file.isFile()) {
            createKeyStore(file, new String(password));
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context;
        try {
            // The JDK's own provider, even where a test has put another one first.
            context = SSLContext.getInstance("TLS", "SunJSSE");
        } catch (GeneralSecurityException e) {
            context = SSLContext.getInstance("TLS");
        }
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** The keytool command the README names; CN and SAN cover 127.0.0.1 and localhost. */
    static List<String> keytoolCommand(String keytool, File file, String password) {
        return Arrays.asList(keytool, "-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", password,
                "-keypass", password);
    }

    private static void createKeyStore(File file, String password) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process process = new ProcessBuilder(keytoolCommand(keytool, file, password))
                .redirectErrorStream(true).start();
        try {
            byte[] output = process.getInputStream().readAllBytes();
            if (process.waitFor() != 0 || !file.isFile()) {
                throw new IOException("keytool failed: " + new String(output));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while running keytool", e);
        }
        StubServer.log("created key store " + file);
    }
}
