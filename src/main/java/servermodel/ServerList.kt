package servermodel

import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

/**
 * The servers the server settings offer: the app's own ([items]) and the ones the user added
 * ([extras]), which are kept in the user's storage under "SERVER_LIST".
 */
class ServerList(val items: List<ServerEntry>, private val storage: SharedPreferences) {
    var extras: ArrayList<ServerEntry> = load()
        private set

    private fun load(): ArrayList<ServerEntry> {
        val list = ArrayList<ServerEntry>()
        val array = JSONArray(storage.getString("SERVER_LIST", null) ?: "[]")
        for (i in 0 until array.length()) {
            val json = array.getJSONObject(i)
            list.add(Server(json.getString("name"), json.getString("url")))
        }
        return list
    }

    /** Removes the user's server of that name. */
    fun remove(server: ServerEntry) {
        replaceExtras(ArrayList(extras.filter { it.name != server.name }))
    }

    /** Replaces the user's servers and stores them. */
    fun replaceExtras(list: ArrayList<ServerEntry>) {
        extras = list
        val array = JSONArray()
        list.forEach { array.put(JSONObject().put("name", it.name).put("url", it.baseUrl)) }
        storage.edit().putString("SERVER_LIST", array.toString()).apply()
    }
}
