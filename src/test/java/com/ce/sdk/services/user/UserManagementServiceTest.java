package com.ce.sdk.services.user;

import com.ce.sdk.BackendTest;
import com.fasterxml.jackson.databind.JsonNode;
import com.incentivio.sdk.data.jackson.user.SignUpRequest;
import com.incentivio.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.incentivio.sdk.data.jackson.user.UserDetailsResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs: the signed-in user's details, sign up and password reset (UserManagementService through
 * UserManagementIntentService), as the sign-up and authentication screens call them.
 */
public class UserManagementServiceTest extends BackendTest {

    private UserManagementService service;
    private UserDetailsResponse user;
    private IncentivioException error;
    private boolean resetRequested;

    @Before
    public void bindService() throws Exception {
        service = bind(UserManagementService.class);
        service.setUserManagementListener(new UserManagementListener() {
            public void onUpdateUserDetailsSuccess(UpdateUserDetailsResponse r) { }
            public void onUpdateUserDetailsError(IncentivioException e) { }
            public void onGetUserDetailsSuccess(UserDetailsResponse u) { user = u; }
            public void onGetUserDetailsError(IncentivioException e) { error = e; }
        });
        service.setSignUpListener(new SignUpListener() {
            public void onSignUpSuccess(UserDetailsResponse u) { user = u; }
            public void onSignUpError(IncentivioException e) { error = e; }
        });
        service.setPasswordResetListener(new PasswordResetListener() {
            public void onPasswordResetRequestSuccess() { resetRequested = true; }
            public void onPasswordResetRequestError(IncentivioException e) { error = e; }
        });
    }

    private JsonNode backendUser(String email) {
        for (JsonNode u : backend.data().withArray("users")) {
            if (u.get("email").asText().equals(email)) {
                return u;
            }
        }
        return null;
    }

    @Test
    public void theSignedInUsersDetailsAreServed() throws Exception {
        service.getUserDetails();
        run();
        assertNull(error);
        assertEquals("user-1", user.getUserId());
        assertEquals("ann@example.com", user.getEmail());
        assertEquals("5550100", user.getPhoneNumber());
    }

    @Test
    public void signUpCreatesAUserWhoCanThenSignIn() throws Exception {
        SignUpRequest request = new SignUpRequest("bob@example.com", "pass4321", "Bob", "Ray");
        request.setSmsSubscribed(true);
        service.signUp(request);
        run();
        assertNull(error);
        assertEquals("Bob", user.getFirstName());
        assertTrue(user.isSmsSubscribed());
        assertEquals(0, backendUser("bob@example.com").get("points").asInt());
        assertTrue(signIn("bob@example.com", "pass4321").length() > 0);
    }

    @Test
    public void aTakenEmailIsRefusedWithTheServersCode() throws Exception {
        service.signUp(new SignUpRequest("ann@example.com", "other", "Ann", "Other"));
        run();
        assertNull(user);
        assertEquals(1004, error.getErrorCode());
        assertEquals("EMAIL_ALREADY_EXISTS", error.getErrorMessage());
    }

    @Test
    public void aPasswordResetReachesTheServer() throws Exception {
        service.requestPasswordReset("ann@example.com");
        run();
        assertTrue(resetRequested);
        assertEquals(1, backendUser("ann@example.com").get("passwordResetRequests").asInt());
    }

    @Test
    public void aPasswordResetForAnUnknownEmailIsRefused() throws Exception {
        service.requestPasswordReset("nobody@example.com");
        run();
        assertEquals(1004, error.getErrorCode());
        assertEquals("USER_NOT_FOUND", error.getErrorMessage());
    }
}
