package app.trip.search

import app.api.ApiClient

/**
 * Builds the user's profile requests through the API client.
 */
class UserProfileCreator2(val api: ApiClient)
