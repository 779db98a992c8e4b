package com.ce.sdk.services.oauth;

import com.ce.sdk.BackendTest;
import com.ce.sdk.services.user.UserManagementListener;
import com.ce.sdk.services.user.UserManagementService;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.oauth.AuthenticationResponse;
import com.incentivio.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.incentivio.sdk.data.jackson.user.UserDetailsResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Jobs: sign in and sign out (AuthenticationService through AuthenticationIntentService), as the
 * sign-in screen and AppEnvActivity call them.
 */
public class AuthenticationServiceTest extends BackendTest {

    private AuthenticationService service;
    private AuthenticationResponse response;
    private IncentivioException error;

    @Before
    public void bindService() throws Exception {
        service = bind(AuthenticationService.class);
        service.setAuthenticationListener(new AuthenticationListener() {
            public void onAuthenticationSuccess(AuthenticationResponse r) { response = r; }
            public void onAuthenticationError(IncentivioException e) { error = e; }
        });
        SDKContext.getContextInstance().setAccessToken(null);
    }

    @Test
    public void signInWithTheRightPasswordKeepsTheSessionsToken() throws Exception {
        service.requestAuthentication("ann@example.com", "secret123");
        run();
        assertNull(error);
        assertEquals("user-1", response.getUserId());
        assertEquals(response.getAccessToken(), SDKContext.getContextInstance().getAccessToken());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersCode() throws Exception {
        service.requestAuthentication("ann@example.com", "wrong");
        run();
        assertNull(response);
        assertEquals(1004, error.getErrorCode());
        assertEquals("INVALID_CREDENTIALS", error.getErrorMessage());
        assertNull(SDKContext.getContextInstance().getAccessToken());
    }

    @Test
    public void afterSignOutTheOldTokenIsRefusedAsInvalid() throws Exception {
        final int[] logoutCode = new int[1];
        service.setLogoutServiceListener(new LogoutServiceListener() {
            public void onLogoutServiceSuccess(int responseCode) { logoutCode[0] = responseCode; }
            public void onLogoutServiceError(IncentivioException e) { error = e; }
        });
        service.requestAuthentication("ann@example.com", "secret123");
        run();
        service.requestLogout();
        run();
        assertEquals(200, logoutCode[0]);
        assertNull(SDKContext.getContextInstance().getAccessToken());

        SDKContext.getContextInstance().setAccessToken(response.getAccessToken());
        UserManagementService users = bind(UserManagementService.class);
        users.setUserManagementListener(new UserManagementListener() {
            public void onUpdateUserDetailsSuccess(UpdateUserDetailsResponse r) { }
            public void onUpdateUserDetailsError(IncentivioException e) { }
            public void onGetUserDetailsSuccess(UserDetailsResponse u) { }
            public void onGetUserDetailsError(IncentivioException e) { error = e; }
        });
        users.getUserDetails();
        run();
        assertEquals(1004, error.getErrorCode());
        assertEquals("invalid_token", error.getErrorDescription());
    }
}
