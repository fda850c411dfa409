package router

/**
 * The navigation between the app's screen nodes, under the name the start screens import.
 */
typealias ScreenRouter = app.util.AppUtils
