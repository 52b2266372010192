/*
 * Token returned by authenticate. Expiry in ms is issuedAt + expiresIn * 1000, so issuedAt 5000
 * with expiresIn 60 gives 65000.
 */
package yo.radar.foreca.model;

public class ForecaToken {
    private String accessToken;
    private String sessionId;
    /**
     * Seconds from issuedAt.
     */
    public long expiresIn;
    /**
     * Epoch ms, stamped on receipt.
     */
    public long issuedAt;
    private String authorizationHeader;

    public String getAccessToken() {
        return accessToken;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setAuthorizationHeader(String header) {
        authorizationHeader = header;
    }
}
