package com.zendesk.sdk.model.push;

/**
 * Registration for a JWT-authenticated user, who is known from the bearer token alone.
 */
public class JwtPushRegistrationRequest extends PushRegistrationRequest {
}
