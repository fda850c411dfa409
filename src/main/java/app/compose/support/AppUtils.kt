/*
 * Static helpers live in the companion of an abstract class whose subclasses store and read a
 * float weight for an arbitrary measurable. The HTTP senders each build a timeout client and turn
 * a map into a body through buildRequestBody. They pick the method from ContactModeUtils.ordinal
 * and enqueue the call with a wrapped callback, so body building runs first and throws for unknown
 * ordinals. isWearDevice caches feature lookups in public nullable companion fields, where null
 * means not yet queried. The remaining helpers stand alone apart from two links: the branch-free
 * comparisons feed encodeBase64Digit, and binomialCoefficient feeds countSignatureWork.
 */
package app.compose.support

import java.io.Closeable
import java.io.IOException
import java.lang.reflect.Field
import java.util.HashMap
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import java.util.logging.Logger

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import org.bouncycastle.asn1.ASN1ObjectIdentifier as ObjectId
import digests.DigestOids
import app.enums.ContactModeUtils
import kotlin.NoWhenBranchMatchedException as NoBranchMatchedException
import app.api.DelegatingCallback
import app.api.HttpConstants
import app.api.HttpConstantsHolder
import httpcore.Callback
import httpcore.ContentBody
import httpcore.Headers
import httpcore.HttpCall
import httpcore.RequestBody
import httpcore.TimeoutBuilder
import httpcore.timeout
import httputil.HttpUtil
import io.sentry.T0
import nodes.LayoutNode
import parsing.ResponseParser
import popup.PopupManager
import request.RequestBuilder
import request.fourthElement

abstract class AppUtils {
	
	abstract fun setWeight(
		measurable: Any?,
		weight: Float,
	)
	
	abstract fun getWeight(
		measurable: Any?,
	): Float
	
	companion object {
		@JvmField
		var isWatch: Boolean? = null
		
		@JvmField
		var hasCnGoogle: Boolean? = null
		
		@JvmField
		var isTelevision: Boolean? = null
		
		@JvmField
		var isAutomotive: Boolean? = null
		
		@JvmStatic
		fun sendHttpRequest(
			httpType: Int,
			contentType: HttpConstants,
			componentHolder: RequestBuilder,
			map: Map<*, *>?,
			actionResult: Callback,
		) {
			// Each request gets a fresh builder set to a 30 second timeout.
			val builder = TimeoutBuilder()
			builder.timeout(30000L, TimeUnit.MILLISECONDS)
			val okHttpClient = RequestBody(builder)
			// The body is built before the method is chosen. buildRequestBody fills it only for
			// ordinal results 1 to 3, so DELETE sends an empty string and GET drops it.
			val content = buildRequestBody(httpType, contentType, map)
			val body = ContentBody.create(contentType.mediaType, content)
			// Ordinal 0 sends no body. Any ordinal outside 0 to 4 never reaches this switch,
			// because buildRequestBody has already thrown for it.
			when (ContactModeUtils.ordinal(httpType)) {
				0 -> componentHolder.method("GET", null)
				1 -> componentHolder.method("POST", body)
				2 -> componentHolder.method("PUT", body)
				3 -> componentHolder.method("PATCH", body)
				4 -> componentHolder.method("DELETE", body)
			}
			HttpCall.newCall(okHttpClient, componentHolder.build(), false).enqueue(
				PopupManager(actionResult)
			)
		}
		
		@JvmStatic
		fun sendHttpRequestFast(
			contentType: HttpConstants,
			componentHolder: RequestBuilder,
			map: HashMap<*, *>?,
			onSuccess: (okhttp3.Call?, okhttp3.Response?) -> Any?,
			onError: (okhttp3.Call?, IOException?) -> Any?,
		) {
			val builder = TimeoutBuilder()
			builder.timeout(15000L, TimeUnit.MILLISECONDS)
			val okHttpClient = RequestBody(builder)
			// The type is fixed at 2, so the method always follows ContactModeUtils.ordinal(2),
			// and the timeout is half that of sendHttpRequest.
			val content = buildRequestBody(2, contentType, map)
			val body = ContentBody.create(contentType.mediaType, content)
			when (ContactModeUtils.ordinal(2)) {
				0 -> componentHolder.method("GET", null)
				1 -> componentHolder.method("POST", body)
				2 -> componentHolder.method("PUT", body)
				3 -> componentHolder.method("PATCH", body)
				4 -> componentHolder.method("DELETE", body)
			}
			HttpCall.newCall(okHttpClient, componentHolder.build(), false)
				.enqueue(T0(onError, 5, onSuccess))
		}
		
		@JvmStatic
		fun postJsonRequest(
			url: String, timeoutMs: Long, callback: Callback
		) {
			val builder = TimeoutBuilder()
			builder.timeout(timeoutMs, TimeUnit.MILLISECONDS)
			val okHttpClient = RequestBody(builder)
			// The Content-Type header is validated and set before url and method. Any body sent is
			// an empty string under the default media type, not JSON built from input.
			val requestEntity = RequestBuilder(6).apply {
				val carrierMark = fourthElement as Headers
				Headers.checkNameAndValue("Content-Type", "application/json")
				carrierMark.set("Content-Type", "application/json")
				url(url)
				when (ContactModeUtils.ordinal(1)) {
					0 -> method("GET", null)
					1, 2, 3 -> {
						val body = ContentBody.create(HttpConstantsHolder.DEFAULT_MEDIA_TYPE, "")
						// This branch is reached only for results 1 to 3, so a result of 1 falls
						// to POST.
						when (ContactModeUtils.ordinal(1)) {
							2 -> method("PUT", body)
							3 -> method("PATCH", body)
							else -> method("POST", body)
						}
					}
					
					// DELETE uses HttpUtil.EMPTY_BODY rather than the empty-string body built
					// above.
					4 -> method("DELETE", HttpUtil.EMPTY_BODY)
				}
			}
			HttpCall.newCall(okHttpClient, requestEntity.build(), false).enqueue(
				DelegatingCallback(callback, 1)
			)
		}
		
		@JvmStatic
		fun isWearDevice(context: Context): Boolean {
			val packageManager = context.getPackageManager()
			// A null field means the feature has not been queried yet; once set, the cached value
			// is reused for every later call.
			if (isWatch == null) {
				isWatch = packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)
			}
			isWatch!!
			if (hasCnGoogle == null) {
				hasCnGoogle = context.getPackageManager().hasSystemFeature("cn.google")
			}
			
			// The result depends only on the cn.google feature and an SDK level of R (API 30) or
			// newer; isWatch is looked up and cached but does not enter the result.
			return hasCnGoogle!! && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
		}
		
		/**
		 * Values 0 to 3 map to names, and every other value, negatives included, gives "Invalid".
		 */
		@JvmStatic
		fun capitalizationToString(value: Int): String =
			if (intsEqual(value, 0)) "None"
			else if (intsEqual(value, 1)) "Characters"
			else if (intsEqual(value, 2)) "Words"
			else if (intsEqual(value, 3)) "Sentences"
			else "Invalid"
		
		/**
		 * Int shifts use only the low five bits of the count, so ushr 63 acts as ushr 31. With a
		 * == b, b1 is 0 and -1 and -1 keeps the sign bit, giving 1. Any nonzero b1 leaves one
		 * operand non-negative, giving 0.
		 */
		@JvmStatic
		fun isEqualFlag(a: Int, b: Int): Int {
			val b1 = a xor b
			return (b1.inv() and (b1 - 1)) ushr 63
		}
		
		@JvmStatic
		fun isGreaterThan(a: Int, b: Int): Int {
			// Subtracting as Long cannot overflow, so the sign bit is exact even for Int.MIN_VALUE
			// against Int.MAX_VALUE; the result is 1 when a > b, else 0.
			val x = b.toLong() - a.toLong()
			return (x ushr 63).toInt()
		}
		
		@JvmStatic
		fun isLessThan(a: Int, b: Int): Int {
			// Gives 1 when a < b, else 0, by the same Long sign-bit trick.
			val x = a.toLong() - b.toLong()
			return (x ushr 63).toInt()
		}
		
		// Returns a when choice is 1 and b when choice is 0, without branching.
		@JvmStatic
		fun conditionalSelect(choice: Int, a: Int, b: Int): Int {
			// Choice 1 gives mask 0, leaving a. Choice 0 gives mask -1, so the xor cancels a and
			// leaves b.
			val mask = choice - 1
			return (mask and (b xor a)) xor a
		}
		
		@JvmStatic
		fun lenientFormat(template: String, vararg args: Any?): String {
			// The string forms are written back into the argument array itself before any
			// formatting.
			val values = args as Array<Any?>
			for (i in values.indices) {
				val arg = values[i]
				values[i] = if (arg == null) {
					"null"
				} else {
					try {
						arg.toString()
					} catch (e: Exception) {
						val objectToString =
							arg.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(arg))
						Logger.getLogger("com.google.common.base.Strings").logp(
							Level.WARNING,
							"com.google.common.base.Strings",
							"lenientToString",
							"Exception during lenientFormat for $objectToString",
							e
						)
						"<" + objectToString + " threw " + e.javaClass.name + ">"
					}
				}
			}
			// The capacity is a guess of 16 characters per argument plus the template length.
			val builder = StringBuilder(values.size * 16 + template.length)
			var templateStart = 0
			var i = 0
			// Placeholders are filled left to right. If arguments run out first, the remaining %s
			// stay literal in the output.
			while (i < values.size) {
				val placeholderStart = template.indexOf("%s", templateStart)
				if (placeholderStart == -1) {
					break
				}
				builder.append(template, templateStart, placeholderStart)
				builder.append(values[i])
				templateStart = placeholderStart + 2
				i++
			}
			builder.append(template, templateStart, template.length)
			// Leftover arguments go in brackets, so lenientFormat("x=%s", 1, 2) gives "x=1 [2]".
			if (i < values.size) {
				builder.append(" [")
				builder.append(values[i])
				var next = i + 1
				while (next < values.size) {
					builder.append(", ")
					builder.append(values[next])
					next++
				}
				builder.append(']')
			}
			return builder.toString()
		}
		
		@JvmStatic
		@Throws(NoSuchFieldException::class)
		fun findResourcesField(clazz: Class<*>): Field {
			return try {
				val result = clazz.getDeclaredField("mResources")
				result
			} catch (nsfe: NoSuchFieldException) {
				// Each level that lacks the field moves one superclass up. Past the top of the
				// chain, the exception from the starting class is rethrown.
				val superClass = clazz.superclass ?: throw nsfe
				findResourcesField(superClass)
			}
		}
		
		@JvmStatic
		fun checkElementIndex(index: Int, size: Int) {
			// Valid element indices are 0 to size - 1, so size 0 rejects every index.
			if (index < 0 || index >= size) {
				throw IndexOutOfBoundsException("index: $index, size: $size")
			}
		}
		
		@JvmStatic
		fun checkPositionIndex(index: Int, size: Int) {
			// Unlike checkElementIndex, index == size passes, e.g. an end position.
			if (index < 0 || index > size) {
				throw IndexOutOfBoundsException("index: $index, size: $size")
			}
		}
		
		/**
		 * Checks a range from fromIndex (inclusive) to toIndex (exclusive) within size.
		 */
		@JvmStatic
		fun checkRangeIndices(fromIndex: Int, toIndex: Int, size: Int) {
			// Bounds are checked before order, so (5, 3, 4) throws IllegalArgumentException while
			// (5, 6, 4) throws IndexOutOfBoundsException.
			if (fromIndex < 0 || toIndex > size) {
				throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
			}
			if (fromIndex > toIndex) {
				throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
			}
		}
		
		@JvmStatic
		fun checkRangeIndexes(fromIndex: Int, toIndex: Int, size: Int) {
			// Same checks and order as checkRangeIndices.
			if (fromIndex < 0 || toIndex > size) {
				throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
			}
			if (fromIndex > toIndex) {
				throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
			}
		}
		
		@JvmStatic
		fun Closeable?.closeFinally(cause: Throwable?) {
			if (this != null) {
				// Without a cause, a close failure propagates. With one, it is attached as
				// suppressed so the original exception stays primary.
				if (cause == null) {
					close()
				} else {
					try {
						close()
					} catch (closeException: Throwable) {
						cause.addSuppressed(closeException)
					}
				}
			}
		}
		
		/**
		 * Returns a = order!/(k!( order-k)!).
		 */
		@JvmStatic
		fun binomialCoefficient(order: Int, k: Int): Int {
			var order = order
			var k = k
			// Swapping makes smaller = min(k, order - k), so the loop multiplies the fewest terms.
			var smaller = order - k
			if (smaller > k) {
				val temp = smaller
				smaller = k
				k = temp
			}
			var a = 1
			var d = 1
			// Dividing by d right after each multiply keeps a an exact binomial at every step. For
			// order 5, k 2: a = 5, then 20 / 2 = 10, and the loop stops at order 3. The running
			// product must fit in Int.
			while (order > k) {
				a *= order
				if (d <= smaller) {
					a /= d
					d++
				}
				order--
			}
			while (d <= smaller) {
				a /= d
				d++
			}
			return a
		}
		
		@JvmStatic
		fun encodeBase64Digit(value: Int): Byte {
			// Each flag is 0 or 1 for inputs 0 to 63, and exactly one flag is set, so one selected
			// term survives the ors. 0 gives 65, 26 gives 97, 52 gives 48, 62 gives 45 and 63
			// gives 95; above 63 every flag is 0 and the result is 0.
			val isUpper = isLessThan(value, 26)
			val isLower = isGreaterThan(value, 25) and isLessThan(value, 52)
			val isDigit = isGreaterThan(value, 51) and isLessThan(value, 62)
			val isMinus = isEqualFlag(value, 62)
			val isUnder = isEqualFlag(value, 63)
			val letters = conditionalSelect(isUpper, value + 65, 0) or conditionalSelect(isLower, value + 71, 0)
			return (conditionalSelect(isDigit, value - 4, 0) or letters
					or conditionalSelect(isMinus, 45, 0) or conditionalSelect(isUnder, 95, 0)).toByte()
		}
		
		@JvmStatic
		fun intArraysEqual(a: IntArray, b: IntArray): Boolean {
			if (a.size != b.size) return false
			var same = true
			// Every element is compared even after a mismatch, so the running time depends only on
			// the length.
			for (i in a.indices) {
				same = same and (a[i] == b[i])
			}
			return same
		}
		
		@JvmStatic
		fun intsEqual(a: Int, b: Int): Boolean = a == b
		
		@JvmStatic
		fun LayoutNode.findNodeMatching(predicate: (LayoutNode) -> Boolean): LayoutNode? {
			// The search is depth-first and preorder: a node is tested before its children, and
			// the first match found is returned.
			if (predicate(this)) return this
			val children = children()
			for (i in children.indices) {
				val entry = children[i].findNodeMatching(predicate)
				if (entry != null) return entry
			}
			return null
		}
		
		@JvmStatic
		fun getDigestOid(
			digest: String,
		): ObjectId {
			// Names must match exactly, case included; anything else throws.
			if (digest == "SHA-256") {
				return DigestOids.SHA256
			} else if (digest == "SHA-512") {
				return DigestOids.SHA512
			} else if (digest == "SHAKE128") {
				return DigestOids.SHAKE128
			} else if (digest == "SHAKE256") {
				return DigestOids.SHAKE256
			} else {
				throw IllegalArgumentException("unrecognized digest: $digest")
			}
		}
		
		@JvmStatic
		fun getFirstJsonString(
			reference: ResponseParser?,
			json: JSONObject,
			key: String?,
		): String? {
			// An absent key gives null. A value that is not an array, or an empty array, makes
			// getJSONArray or getString throw JSONException.
			return if (json.has(key)) {
				json.getJSONArray(key).getString(0)
			} else null
		}
		
		@JvmStatic
		fun countSignatureWork(a: IntArray, b: Int, c: Boolean): Int {
			var totalSignatures = 0
			for (element in a) {
				totalSignatures += element
			}
			
			val totalMargins = a.size
			var counter = 0
			var maskStart = 0
			var i = 0
			while (i < totalMargins - 1) {
				val mask = 1 shl i
				maskStart = maskStart or mask
				var t = 1
				while (t < a[i]) {
					val remaining = totalSignatures - t
					val elementsLeft = totalMargins - i
					// C(remaining - 1, elementsLeft - 2) counts the ways to split remaining into
					// elementsLeft - 1 positive parts.
					var value = binomialCoefficient(remaining - 1, elementsLeft - 2)
					// When c is set and maskStart is 0, splits whose parts are all at least 2 are
					// removed; there are C(remaining - elementsLeft, elementsLeft - 2) of them,
					// possible only if remaining >= 2 * (elementsLeft - 1).
					if (c && maskStart == 0) {
						if (remaining - (elementsLeft - 1) >= elementsLeft - 1) {
							value -= binomialCoefficient(remaining - elementsLeft, elementsLeft - 2)
						}
					}
					if (elementsLeft - 1 > 1) {
						var lessValue = 0
						var limit = remaining - (elementsLeft - 2)
						// For each part size above b, this counts the splits where one chosen part
						// takes that size, then scales by the number of parts.
						while (limit > b) {
							lessValue += binomialCoefficient(remaining - limit - 1, elementsLeft - 3)
							limit--
						}
						value -= (totalMargins - 1 - i) * lessValue
					} else if (remaining > b) {
						value--
					}
					counter += value
					t++
					maskStart = maskStart and mask.inv()
				}
				// After the inner loop t equals a[i] whenever a[i] >= 1, so this leaves the sum of
				// the positions still ahead.
				totalSignatures -= t
				i++
			}
			return counter
		}
		
		@JvmStatic
		fun buildRequestBody(
			type: Int,
			contentType: HttpConstants,
			jsonObject: Map<*, *>?,
		): String {
			// Only ordinal results 1 to 3 (POST, PUT, PATCH) carry content. Results 0 and 4 give "",
			// and anything else throws NoBranchMatchedException.
			return when (ContactModeUtils.ordinal(type)) {
				// Ordinal 0 builds nested JSON. A JSONArray value must hold HashMaps of HashMaps,
				// a HashMap value becomes one object level, and other values go in as they are.
				// Any other shape, or a non-String key, throws ClassCastException.
				1, 2, 3 -> when (contentType.ordinal) {
					0 -> {
						try {
							if (jsonObject != null) {
								val json = JSONObject()
								val iterator = jsonObject!!.keys.iterator()
								while (iterator.hasNext()) {
									val key = iterator.next() as String
									if (jsonObject!![key] is JSONArray) {
										val array = JSONArray()
										val jsonArray = jsonObject!![key] as JSONArray
										for (i in 0 until jsonArray.length()) {
											val objectJson = JSONObject()
											val map: HashMap<*, *> =
												jsonArray.get(i) as HashMap<*, *>
											val mapIterator = map.keys.iterator()
											while (mapIterator.hasNext()) {
												val mapKey = mapIterator.next() as String
												val mapJson = JSONObject()
												val mapObject: HashMap<*, *> =
													map[mapKey] as HashMap<*, *>
												for (mapKey1 in mapObject.keys) {
													mapJson.put(mapKey1 as String, mapObject[mapKey1])
												}
												objectJson.put(mapKey, mapJson)
											}
											array.put(objectJson)
										}
										json.put(key, array)
									} else if (jsonObject!![key] is HashMap<*, *>) {
										val objectJson = JSONObject()
										val map: HashMap<*, *> = jsonObject!![key] as HashMap<*, *>
										for (mapKey in map.keys) {
											objectJson.put(mapKey as String, map[mapKey])
										}
										json.put(key, objectJson)
									} else {
										json.put(key, jsonObject!![key])
									}
								}
								json.toString()
							} else ""
						} catch (e: JSONException) {
							e.printStackTrace()
							""
						}
					}
					
					// Ordinal 1 copies top-level entries without converting nested maps.
					1 -> {
						if (jsonObject != null) {
							try {
								val json = JSONObject()
								for (key in jsonObject!!.keys) {
									json.put(key as String, jsonObject!![key])
								}
								json.toString()
							} catch (e: JSONException) {
								e.printStackTrace()
								""
							}
						} else ""
					}
					
					// Ordinal 2 builds form text in map iteration order, e.g. {a="x y", b=2} gives
					// "a=x+y&b=2". Only spaces are replaced, and the return leaves the whole
					// function directly.
					2 -> {
						val sb = mutableListOf<String>()
						if (jsonObject != null) {
							jsonObject.forEach { (k, v) ->
								sb.add((k as String) + "=" + v)
							}
							return sb.joinToString("&").replace(
								" ",
								"+",
								ignoreCase = false
							)
						}
						return ""
					}
					
					else -> ""
				}
				
				0, 4 -> ""
				else -> throw NoBranchMatchedException()
			}
		}
	}
}
