package app.util3

/**
 * The JSON converter, under the name the response parsers import.
 */
typealias JsonConverter = app.json.JsonConverter
