// Library internals that R8 merged into app/compose/support/AppUtils.kt, moved here unchanged; no
// job calls them and this file stays on build/left-out.txt (see the README): they read members the
// libraries keep private or internal (the Compose composer's end(false), its layout nodes and focus
// order, its velocity tracker's matrices, its row and column parent data, Sentry's integration
// storage, Bouncy Castle's key internals), call Compose's graphicsLayer through its synthetic
// defaults form, or name types whose stand-ins would come to more lines than the members (a locale
// entry; the fragment view-model factory, whose untyped producers lifecycle's ViewModelLazy doesn't
// take).
package app.compose.support

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sqrt
import kotlin.reflect.KClass
import androidx.fragment.app.Fragment
import algorithms.AlgorithmId
import arrays.ArrayCopies
import asn1.AttributeSet
import asn1.OctetString
import checks.Requirements
import compose.ComposeSupport
import crypto.AsymmetricKey
import fitting.PolynomialFit
import fragments.DefaultFactoryProducer
import graphics.GraphicsLayers
import helpers.SharedHelpers
import io.sentry.T0
import keyutil.KeyAlgorithms
import lambdas.GroupChildrenContent
import layout.FlexData
import layout.Orientation
import lms.HssPrivateKey
import lms.LmsPrivateKey
import locales.LocaleEntry
import app.core2.TaggedHolder
import mceliece.McElieceCca2PrivateKey
import measure.Measurable
import newhope.NewHopePrivateKey
import nodes.LayoutNode
import nodes.ModifierNode
import pkcs.PkcsIdentifiers
import pkcs.PrivateKeyEntry
import pqcasn1.McElieceKeyData
import pqcasn1.PqcOids
import pqcasn1.SphincsKeyParams
import pqcasn1.XmssKeyData
import pqcasn1.XmssKeyParams
import pqcasn1.XmssMtKeyData
import pqcasn1.XmssMtKeyParams
import qtesla.QteslaPrivateKey
import registry.RegistryEffect
import runtime.snapshot.Composer
import runtime.ComposerConstants
import runtime.ComposerImpl
import runtime.EffectHandle
import runtime.MutableStateImpl
import runtime.Sentinel
import runtime.SnapshotStates
import saveable.RegistryLocals
import saveable.SaveableStateRegistry
import saveable.Saver
import saveable.Savers
import semantics.ComparisonStrategy
import semantics.NodeLocationHolder
import semantics.TargetNode
import sphincs.SphincsPrivateKey
import ui.Modifier
import vector.GroupRestartLambda
import vectorgraphics.VectorConfig
import vectorgraphics.VectorGroup
import vectorgraphics.VectorPath
import vectors.FloatVector
import viewmodels.ViewModelLazy
import xmss.BdsState
import xmss.BdsStateMap
import xmss.XmssMtPrivateKey
import xmss.XmssPrivateKey

/**
 * Gathers static helpers that keep no state of their own, except the comparison strategy they
 * leave set on NodeLocationHolder. One group runs inside Compose. It fits a quadratic by least
 * squares and restores or creates a saveable value through the composer. It emits a vector group's
 * paths and subgroups with named overrides, measures a weighted row or column through getFlexData
 * and getWeightOrZero, fades a modifier and collects focus targets in order. Another turns a
 * post-quantum private key of one of several kinds into a PrivateKeyEntry. Each composer start
 * call is matched by an end call in the same method, so the group structure stays balanced.
 */
abstract class AppUtilsLibraryInternals {
	
	companion object {
		/**
		 * Fits y ≈ b0 + b1·x + b2·x² through a QR decomposition and returns the coefficients with
		 * R² as confidence; for x = [0, 1, 2] and y = [1, 3, 7] it gives b = [1, 1, 1] with
		 * confidence 1. Mismatched or empty input fails the require checks.
		 */
		@JvmStatic
		fun computeLeastSquaresFit(x: ArrayList<Float>, y: ArrayList<Float>): PolynomialFit {
			require(x.size == y.size) { "x and y must be the same length" }
			require(x.isNotEmpty()) { "At least one point must be provided" }
			// Fewer than three points lower the degree: one point fits a constant and two fit a
			// line, with n = degree + 1 rows used.
			val degree = 2.coerceAtMost(x.size - 1)
			// b always has three slots, so coefficients above the degree stay 0 in the result.
			val b = ArrayList<Float>(3)
			for (i in 0 until 3) b.add(0.0f)
			val m = x.size
			val n = degree + 1
			
			// Vandermonde matrix: a[i][h] = x[h]^i
			val a = TaggedHolder(n, m)
			// Row i of a holds x^i for every point, built by multiplying the previous row; for x =
			// 2 the column reads 1, 2, 4.
			for (h in 0 until m) {
				a.set(1.0f, 0, h)
				for (i in 1 until n) {
					a.set(a.get(i - 1, h) * x[h], i, h)
				}
			}
			
			// QR decomposition by Gram-Schmidt orthonormalization
			val q = TaggedHolder(n, m)
			val r = TaggedHolder(n, n)
			val qRows = q.rows as Array<FloatVector>
			// Each q row starts as a's row, loses its projection on every earlier q row, then is
			// scaled to unit length, so the q rows are orthonormal.
			for (j in 0 until n) {
				for (h in 0 until m) {
					q.set(a.get(j, h), j, h)
				}
				for (i in 0 until j) {
					val dot = qRows[j].dot(qRows[i])
					for (h in 0 until m) {
						q.set(q.get(j, h) - q.get(i, h) * dot, j, h)
					}
				}
				val norm = sqrt(qRows[j].dot(qRows[j]))
				// A near-zero norm means the row depends on earlier ones; x = [1, 1, 1] makes row
				// x¹ equal row x⁰, so it throws.
				if (norm < 1e-06) {
					throw IllegalArgumentException("Vectors are linearly dependent or zero so no solution. TODO(developer), actually determine what this means")
				}
				val inverseNorm = 1.0f / norm
				for (h in 0 until m) {
					q.set(q.get(j, h) * inverseNorm, j, h)
				}
				val aRows = a.rows as Array<FloatVector>
				for (i in 0 until n) {
					// r[j][i] = q_j · a_i for i ≥ j and 0 below, which gives the upper triangular
					// factor with a = rᵀq.
					r.set(if (i < j) 0.0f else qRows[j].dot(aRows[i]), j, i)
				}
			}
			
			// Every point has weight 1, so wy is y itself.
			val wy = FloatVector(m, 12)
			for (h in 0 until m) {
				(wy.elements as Array<Float>)[h] = y[h] * 1.0f
			}
			
			// Back substitution against the upper triangular matrix r
			for (i in degree downTo 0) {
				// Back substitution from the highest coefficient down: b_i = (q_i · y − Σ
				// r[i][j]·b_j for j > i) / r[i][i].
				b[i] = qRows[i].dot(wy)
				for (j in degree downTo i + 1) {
					b[i] = b[i] - r.get(i, j) * b[j]
				}
				b[i] = b[i] / r.get(i, i)
			}
			
			// The mean of y feeds the total sum of squares below.
			var sum = 0.0f
			for (h in 0 until m) {
				sum += y[h]
			}
			val yMean = sum / m
			var sumSquaredError = 0.0f
			var sumSquaredTotal = 0.0f
			// Each point adds its squared residual against the fitted polynomial to the error sum
			// and its squared deviation from the mean to the total sum.
			for (h in 0 until m) {
				var err = y[h] - b[0]
				var term = 1.0f
				for (i in 1 until n) {
					term *= x[h]
					err -= b[i] * term
				}
				sumSquaredError += err * 1.0f * err
				val variance = y[h] - yMean
				sumSquaredTotal = variance * 1.0f * variance + sumSquaredTotal
			}
			// Confidence is 1 − SSE/SST; when all y are equal SST is about 0 and confidence is set
			// to 1 rather than dividing by it.
			val confidence = if (sumSquaredTotal <= 1e-06f) 1.0f else 1.0f - sumSquaredError / sumSquaredTotal
			return PolynomialFit(b, confidence)
		}
		
		/**
		 * Returns a value that survives recomposition and, with a SaveableStateRegistry present,
		 * saved state. The value is restored by the saver from the registry under the
		 * composition's key, or made by init. Any changed input drops the remembered value and
		 * repeats the restore-or-init step.
		 */
		@JvmStatic
		fun rememberSaveableArray(
			inputs: Array<Any?>,
			saver: Saver?,
			init: () -> Any?,
			composer: Composer,
			defaults: Int,
		): Any? {
			var saver = saver
			val composerImpl = composer as ComposerImpl
			composerImpl.startReplaceableGroup(1059366159)
			// With bit 2 of defaults set, the given saver is replaced by Savers.AUTO.
			if ((defaults and 2) != 0) {
				saver = Savers.AUTO
			}
			composerImpl.startReplaceableGroup(1059366467)
			// The key comes from the composition position, so the same call site finds its entry
			// again after restore.
			val key = composerImpl.compoundKeyHash.toString()
			composerImpl.end(false)
			val stateSaver = saver as Saver
			val registry = composerImpl.consume(RegistryLocals.LOCAL_REGISTRY) as SaveableStateRegistry?
			val inputsCopy = inputs.copyOf()
			composerImpl.startReplaceableGroup(-3685570)
			// The non-short-circuit or passes every input to changed(), so each input's slot is
			// still updated after the first difference is found.
			var invalid = false
			for (input in inputsCopy) {
				invalid = invalid or composerImpl.changed(input)
			}
			var value = composerImpl.rememberedValue()
			val empty = ComposerConstants.EMPTY
			// EMPTY means nothing was remembered yet, as on the first composition.
			if (invalid || value === empty) {
				value = null
				if (registry != null) {
					val restored = registry.consumeRestored(key)
					if (restored != null) {
						value = stateSaver.restore.invoke(restored)
					}
				}
				// init runs when no registry exists, nothing was stored under the key or the saver
				// restored null.
				if (value == null) {
					value = init()
				}
				composerImpl.updateRememberedValue(value)
			}
			composerImpl.end(false)
			// A mutable state holding the saver is created once and then set on each composition,
			// so the registered effect reads the latest saver.
			composerImpl.startReplaceableGroup(-3687241)
			var state = composerImpl.rememberedValue()
			if (state === empty) {
				state = SnapshotStates.mutableStateOf(stateSaver, Sentinel.DEFAULT_POLICY)
				composerImpl.updateRememberedValue(state)
			}
			composerImpl.end(false)
			val saverState = state as MutableStateImpl
			saverState.setValue(stateSaver)
			// With a registry, an effect handle for key and value is remembered and replaced
			// whenever the registry, key or value changes.
			if (registry != null) {
				composerImpl.startReplaceableGroup(1059367381)
				val effect = RegistryEffect(registry, key, saverState, value, 3)
				composerImpl.startReplaceableGroup(592134824)
				composerImpl.startReplaceableGroup(-3686095)
				val changed = composerImpl.changed(registry) or composerImpl.changed(key) or composerImpl.changed(value)
				val remembered = composerImpl.rememberedValue()
				if (changed || remembered === empty) {
					composerImpl.updateRememberedValue(EffectHandle(effect))
				}
				composerImpl.end(false)
				composerImpl.end(false)
				composerImpl.end(false)
			} else {
				composerImpl.startReplaceableGroup(1059367799)
				composerImpl.end(false)
			}
			composerImpl.end(false)
			return value
		}
		
		/**
		 * Emits each child of group in order: paths through SharedHelpers.vectorPath and subgroups
		 * through vectorGroup, with a tracked lambda that renders the subgroup's own children. A
		 * VectorConfig found in configs under a node's name overrides that node's properties.
		 */
		@JvmStatic
		fun renderVectorGroup(
			group: VectorGroup,
			configs: Map<*, *>?,
			composer: Composer,
			changed: Int,
			defaults: Int,
		) {
			val composerImpl = composer as ComposerImpl
			composerImpl.startRestartGroup(-326287540)
			// The dirty flags take group's change state from the caller's flags, or else from
			// composerImpl.changed(group).
			val dirty = if ((defaults and 1) != 0) {
				changed or 6
			} else if ((changed and 0xe) == 0) {
				changed or (if (composerImpl.changed(group)) 4 else 2)
			} else {
				changed
			}
			val defaultConfigs = defaults and 2
			// When configs comes from its default, the flags show no change and the composer is
			// skipping, the whole body is skipped and configs is kept as is.
			val resolvedConfigs: Map<*, *>?
			if ((2 and defaults.inv()) == 0
				&& (((if (defaultConfigs != 0) dirty or 0x10 else dirty) and 0x5b) xor 0x12) == 0
				&& composerImpl.skipping()
			) {
				composerImpl.skipToGroupEnd()
				resolvedConfigs = configs
			} else {
				// Otherwise defaulted configs becomes an empty map, so no overrides apply.
				if ((changed and 1) != 0 && !composerImpl.defaultsInvalid()) {
					composerImpl.skipCurrentGroup()
					resolvedConfigs = configs
				} else {
					composerImpl.startDefaults()
					resolvedConfigs = if (defaultConfigs != 0) emptyMap<Any?, Any?>() else configs
					composerImpl.endDefaults()
				}
				for (node in group.children) {
					if (node is VectorPath) {
						// A path's data, fill, stroke, alphas, width and trim values each fall
						// back to the node's own value when the config is missing or gives null.
						composerImpl.startReplaceableGroup(-326287363)
						// A config named after the path overrides its animatable properties.
						val config = resolvedConfigs!![node.name] as VectorConfig?
						val pathData = config?.obtainPathData(node.pathData) ?: node.pathData
						SharedHelpers.vectorPath(
							pathData, node.pathFillType, node.name, config?.obtainFill(node.fill) ?: node.fill,
							config?.obtainFillAlpha(node.fillAlpha) ?: node.fillAlpha, config?.obtainStroke(node.stroke) ?: node.stroke,
							config?.obtainStrokeAlpha(node.strokeAlpha) ?: node.strokeAlpha,
							config?.obtainStrokeWidth(node.strokeLineWidth) ?: node.strokeLineWidth, node.strokeLineCap, node.strokeLineJoin,
							node.strokeLineMiter, config?.obtainTrimPathStart(node.trimPathStart) ?: node.trimPathStart,
							config?.obtainTrimPathEnd(node.trimPathEnd) ?: node.trimPathEnd,
							config?.obtainTrimPathOffset(node.trimPathOffset) ?: node.trimPathOffset,
							composerImpl, 8, 0, 0
						)
						composerImpl.end(false)
						continue
					}
					// A subgroup's rotation, pivot, scale, translation and clip path are taken
					// from its config the same way, and its children are rendered recursively with
					// the same configs.
					if (node is VectorGroup) {
						composerImpl.startReplaceableGroup(-326286219)
						// A config named after the group overrides its transform and clip path.
						val config = resolvedConfigs!![node.name] as VectorConfig?
						val clipPathData = config?.obtainPathData(node.clipPathData) ?: node.clipPathData
						val content = ComposeSupport.composableLambda(
							composerImpl, -819898735, GroupChildrenContent(node, 10, resolvedConfigs)
						)
						SharedHelpers.vectorGroup(
							node.name, config?.obtainRotation(node.rotation) ?: node.rotation,
							config?.obtainPivotX(node.pivotX) ?: node.pivotX, config?.obtainPivotY(node.pivotY) ?: node.pivotY,
							config?.obtainScaleX(node.scaleX) ?: node.scaleX, config?.obtainScaleY(node.scaleY) ?: node.scaleY,
							config?.obtainTranslateX(node.translationX) ?: node.translationX,
							config?.obtainTranslateY(node.translationY) ?: node.translationY, clipPathData, content, composerImpl, 939524096, 0
						)
						composerImpl.end(false)
						continue
					}
					// Any other node kind gets an empty group and draws nothing.
					composerImpl.startReplaceableGroup(-326285376)
					composerImpl.end(false)
				}
			}
			// When the group can restart, the restart lambda reruns it with the same group,
			// resolved configs and flags.
			val scope = composerImpl.endRestartGroup()
			if (scope != null) {
				scope.updateScope = GroupRestartLambda(group, resolvedConfigs, changed, defaults, 1)
			}
		}
		
		/**
		 * Returns an intrinsic size for children that may carry weights; children without FlexData
		 * or with weight 0 count as fixed, and negative weights are ignored.
		 */
		@JvmStatic
		fun measureWeightedSize(
			items: List<Measurable>,
			itemCrossAxisSize: (Measurable, Int) -> Int,
			overflow: (Measurable, Int) -> Int,
			infinityConstraint: Int,
			viewportWidth: Int,
			overflowViewportWidth: Orientation,
			padding: Orientation,
		): Int {
			// When the two orientations match, the result is the fixed children's sizes, plus
			// total weight times the largest size per unit of weight, plus viewportWidth between
			// neighbours. Sizes 30 (fixed), 20 (weight 1) and 60 (weight 2) with spacing 8 give
			// 30·3 + 30 + 2·8 = 136.
			if (overflowViewportWidth == padding) {
				var occupiedSpace = 0
				var totalWeight = 0.0f
				var maxWeightUnitSpace = 0
				for (i in items.indices) {
					val child = items[i]
					val itemParentData = getWeightOrZero(getFlexData(child))
					val itemMainAxisSize = itemCrossAxisSize(child, infinityConstraint)
					if (itemParentData == 0.0f) {
						occupiedSpace += itemMainAxisSize
					} else if (itemParentData > 0.0f) {
						totalWeight += itemParentData
						maxWeightUnitSpace = max(maxWeightUnitSpace, (itemMainAxisSize / itemParentData).roundToInt())
					}
				}
				val weight = (maxWeightUnitSpace * totalWeight).roundToInt()
				return weight + occupiedSpace + (items.size - 1) * viewportWidth
			}
			var fixedSpace = 0
			var crossAxisMax = 0
			var totalWeight = 0.0f
			for (i in items.indices) {
				val child = items[i]
				val itemParentData = getWeightOrZero(getFlexData(child))
				if (itemParentData == 0.0f) {
					// A fixed child takes its unbounded size, capped by what is left of
					// infinityConstraint, and that length is then used to ask its cross size.
					val mainAxisSize = min(overflow(child, Int.MAX_VALUE), infinityConstraint - fixedSpace)
					fixedSpace += mainAxisSize
					crossAxisMax = max(crossAxisMax, itemCrossAxisSize(child, mainAxisSize))
				} else if (itemParentData > 0.0f) {
					totalWeight += itemParentData
				}
			}
			// One unit of weight gets an equal share of the space left after fixed children:
			// constraint 200, fixed 80 and weight 3 give 40. No weights give 0, and an unbounded
			// constraint gives Int.MAX_VALUE.
			val weightUnitSpace = if (totalWeight == 0.0f) {
				0
			} else if (infinityConstraint != Int.MAX_VALUE) {
				(max(infinityConstraint - fixedSpace, 0) / totalWeight).roundToInt()
			} else {
				Int.MAX_VALUE
			}
			for (i in items.indices) {
				val child = items[i]
				val itemParentData = getWeightOrZero(getFlexData(child))
				if (itemParentData > 0.0f) {
					// Each weighted child is measured across at weight × unit, and the result is
					// the largest cross size of all children.
					crossAxisMax = max(crossAxisMax, itemCrossAxisSize(child, (weightUnitSpace * itemParentData).roundToInt()))
				}
			}
			return crossAxisMax
		}
		
		/**
		 * Records a Sentry integration under its class's simple name with the words Sentry,
		 * Integration, Interceptor and EventProcessor removed. The set ignores a name already
		 * present.
		 */
		@JvmStatic
		fun registerIntegration(method: Class<*>) {
			// For example, SentryOkHttpInterceptor is recorded as OkHttp.
			val replace = method.simpleName.replace("Sentry", "").replace(
				"Integration", ""
			).replace("Interceptor", "").replace(
				"EventProcessor", ""
			)
			val storage = T0.x()
			Requirements.requireNonNull(replace, "integration is required.")
			(storage.d as CopyOnWriteArraySet<String>).add(replace)
		}
		
		/**
		 * Alpha 1 returns the receiver unchanged; any other value wraps it in a graphics layer
		 * with that alpha.
		 */
		@JvmStatic
		fun Modifier.alpha(alpha: Float): Modifier =
			if (alpha != 1.0f) GraphicsLayers.graphicsLayer(this, 0.0f, 0.0f, alpha, null, true, 4091) else this
		
		/**
		 * Builds the private key entry for the key's class; a type outside the handled ones throws
		 * IOException. Only the qTESLA, LMS, HSS, XMSS and XMSS^MT entries keep attr.
		 */
		@JvmStatic
		@Throws(IOException::class)
		fun toKeyParameters(
			pk: AsymmetricKey,
			attr: AttributeSet?,
		): PrivateKeyEntry {
			if (pk is QteslaPrivateKey) {
				val params = pk
				val k1 = KeyAlgorithms.qteslaAlgorithm(params.securityCategory)
				// The secret is cloned, so the entry does not share the key's array.
				val k2 = OctetString(ArrayCopies.cloneBytes(params.secret))
				
				return PrivateKeyEntry(k1, k2, attr, null)
			} else if (pk is SphincsPrivateKey) {
				val params = pk
				val oid = PqcOids.SPHINCS256
				val treeDigest = KeyAlgorithms.sphincsDigestAlgorithm(params.treeDigest)
				val k1 = AlgorithmId(oid, SphincsKeyParams(treeDigest))
				
				return PrivateKeyEntry(k1, OctetString(ArrayCopies.cloneBytes(params.keyData)), null, null)
			} else if (pk is NewHopePrivateKey) {
				val params = pk
				val k1 = AlgorithmId(PqcOids.NEW_HOPE)
				
				// Each short becomes two bytes, low byte first: 0x0102 is written as 02, 01.
				val hybridS = ArrayCopies.cloneShorts(params.secretData)
				val extS = ByteArray(hybridS.size * 2)
				var i = 0
				while (i != hybridS.size) {
					extS[2 * i] = hybridS[i].toByte()
					extS[2 * i + 1] = (hybridS[i].toInt() ushr 8).toByte()
					i++
				}
				
				return PrivateKeyEntry(k1, OctetString(extS), null, null)
			} else if (pk is LmsPrivateKey) {
				val key = pk
				val out = ByteArrayOutputStream()
				// A single LMS key is written with a four-byte big-endian level count of 1 ahead
				// of the private and the public encoding, the same layout the HSS branch uses.
				out.write(0)
				out.write(0)
				out.write(0)
				out.write(1)
				try {
					out.write(key.encoded)
				} catch (e: Exception) {
					// An encoding failure is rethrown unchecked, with its message and cause kept.
					throw RuntimeException(e.message, e)
				}
				val privateKeyBytes = out.toByteArray()
				
				val outPub = ByteArrayOutputStream()
				outPub.write(0)
				outPub.write(0)
				outPub.write(0)
				outPub.write(1)
				val publicKey = key.publicKey()
				try {
					outPub.write(publicKey.encoded)
				} catch (e: Exception) {
					throw RuntimeException(e.message, e)
				}
				val publicKeyBytes = outPub.toByteArray()
				
				val k1 = AlgorithmId(PkcsIdentifiers.HSS_LMS)
				
				return PrivateKeyEntry(k1, OctetString(privateKeyBytes), attr, publicKeyBytes)
			} else if (pk is HssPrivateKey) {
				val key = pk
				val out = ByteArrayOutputStream()
				val levels = key.levels
				// write(int) keeps only the low eight bits, so the four shifts write levels
				// big-endian: 2 becomes 00 00 00 02.
				out.write(levels ushr 24)
				out.write(levels ushr 16)
				out.write(levels ushr 8)
				out.write(levels)
				try {
					out.write(key.encoded)
				} catch (e: Exception) {
					throw RuntimeException(e.message, e)
				}
				val privateKeyBytes = out.toByteArray()
				
				val outPub = ByteArrayOutputStream()
				val levelsAgain = key.levels
				outPub.write(levelsAgain ushr 24)
				outPub.write(levelsAgain ushr 16)
				outPub.write(levelsAgain ushr 8)
				outPub.write(levelsAgain)
				// The public key comes from the top-level LMS key, read while holding the key's
				// lock.
				val publicKey = synchronized(pk) {
					(key.keys[0] as LmsPrivateKey).publicKey()
				}
				try {
					outPub.write(publicKey.encoded)
				} catch (e: Exception) {
					throw RuntimeException(e.message, e)
				}
				val publicKeyBytes = outPub.toByteArray()
				
				val k1 = AlgorithmId(PkcsIdentifiers.HSS_LMS)
				
				return PrivateKeyEntry(k1, OctetString(privateKeyBytes), attr, publicKeyBytes)
			} else if (pk is XmssPrivateKey) {
				val key = pk
				val oid = PqcOids.XMSS
				val height = key.params.height
				val treeDigest = KeyAlgorithms.xmssDigestAlgorithm(key.treeDigest)
				val k1 = AlgorithmId(oid, XmssKeyParams(height, treeDigest))
				
				// The encoding holds a 4-byte leaf index, then four fields of digestSize bytes
				// each, then the serialized BDS state. With digestSize 32 the state starts at 4 +
				// 4·32 = 132.
				val keyBytes = key.encoded
				val params = key.params
				val digestSize = params.digestSize
				val treeHeight = params.height
				val index = SharedHelpers.bigEndianToLong(keyBytes, 4).toInt()
				// An index outside the tree of this height is rejected before any field is copied.
				if (!SharedHelpers.isValidIndex(index.toLong(), treeHeight)) {
					throw IllegalArgumentException("index out of bounds")
				}
				val secretKeySeed = SharedHelpers.extractBytes(keyBytes, 4, digestSize)
				var position = 4 + digestSize
				val secretKeyPrf = SharedHelpers.extractBytes(keyBytes, position, digestSize)
				position += digestSize
				val publicSeed = SharedHelpers.extractBytes(keyBytes, position, digestSize)
				position += digestSize
				val root = SharedHelpers.extractBytes(keyBytes, position, digestSize)
				position += digestSize
				val bdsStateBinary = SharedHelpers.extractBytes(keyBytes, position, keyBytes.size - position)
				val bdsState: BdsState
				try {
					// A state class that cannot be loaded is reported as an IOException.
					bdsState = SharedHelpers.deserialize(bdsStateBinary, BdsState::class.java) as BdsState
				} catch (ex: ClassNotFoundException) {
					throw IOException("cannot parse BDS: " + ex.message)
				}
				
				val maxIndex = bdsState.index
				// The maximum index is stored only when it differs from the last leaf 2^height −
				// 1; for height 10, a maximum of 1023 is left out.
				val result: XmssKeyData = if (maxIndex != (1 shl treeHeight) - 1) {
					XmssKeyData(index, secretKeySeed, secretKeyPrf, publicSeed, root, bdsStateBinary, maxIndex)
				} else {
					XmssKeyData(index, secretKeySeed, secretKeyPrf, publicSeed, root, bdsStateBinary)
				}
				return PrivateKeyEntry(k1, result, attr, null)
			} else if (pk is XmssMtPrivateKey) {
				val key = pk
				val oid = PqcOids.XMSS_MT
				val keyParams = key.params
				val height = keyParams.height
				val layers = keyParams.layers
				val treeDigest = KeyAlgorithms.xmssDigestAlgorithm(key.treeDigest)
				val k1 = AlgorithmId(oid, XmssMtKeyParams(height, layers, treeDigest))
				
				val keyBytes = key.encoded
				val params = key.params
				val digestSize = params.xmssParams.digestSize
				val treeHeight = params.height
				// The index takes as many bytes as the height needs in bits, rounded up: height 20
				// gives 3 bytes.
				val mdSize = (treeHeight + 7) / 8
				val index = SharedHelpers.bigEndianToLong(keyBytes, mdSize).toInt().toLong()
				if (!SharedHelpers.isValidIndex(index, treeHeight)) {
					throw IllegalArgumentException("index out of bounds")
				}
				val secretKeySeed = SharedHelpers.extractBytes(keyBytes, mdSize, digestSize)
				var position = mdSize + digestSize
				val secretKeyPrf = SharedHelpers.extractBytes(keyBytes, position, digestSize)
				position += digestSize
				val publicSeed = SharedHelpers.extractBytes(keyBytes, position, digestSize)
				position += digestSize
				val root = SharedHelpers.extractBytes(keyBytes, position, digestSize)
				position += digestSize
				val bdsStateBinary = SharedHelpers.extractBytes(keyBytes, position, keyBytes.size - position)
				val bdsStateMap: BdsStateMap
				try {
					bdsStateMap = SharedHelpers.deserialize(bdsStateBinary, BdsStateMap::class.java) as BdsStateMap
				} catch (ex: ClassNotFoundException) {
					throw IOException("cannot parse BDSStateMap: " + ex.message)
				}
				
				val maxIndex = bdsStateMap.maxIndex
				// The shift is done in Long, so the last-leaf value holds even for heights above
				// 31.
				val result: XmssMtKeyData = if (maxIndex != (1L shl treeHeight) - 1L) {
					XmssMtKeyData(index, secretKeySeed, secretKeyPrf, publicSeed, root, bdsStateBinary, maxIndex)
				} else {
					XmssMtKeyData(index, secretKeySeed, secretKeyPrf, publicSeed, root, bdsStateBinary)
				}
				return PrivateKeyEntry(k1, result, attr, null)
			}
			
			// McEliece is the last handled kind; anything else ends here.
			if (pk !is McElieceCca2PrivateKey) {
				throw IOException("key parameters not recognized")
			}
			val params = pk
			// McEliece parameters are stored as structured key data, not an octet string, and the
			// entry carries no attributes.
			val k1 = McElieceKeyData(
				params.codeLength, params.dimension, params.field, params.goppaPoly, params.permutation,
				KeyAlgorithms.mcElieceDigestAlgorithm(params.digest)
			)
			
			return PrivateKeyEntry(AlgorithmId(PqcOids.MCELIECE_CCA2), k1, null, null)
		}
		
		/**
		 * Without factoryProducer, a default factory producer is built for this fragment.
		 */
		@JvmStatic
		fun Fragment.createViewModelLazy(
			viewModelClass: KClass<*>,
			storeProducer: () -> Any?,
			factoryProducer: (() -> Any?)?,
		): ViewModelLazy {
			val factory = factoryProducer ?: DefaultFactoryProducer(15, this)
			return ViewModelLazy(viewModelClass, storeProducer, factory)
		}
		
		/**
		 * Adds focus targets below this node depth-first, in sorted child order; a detached node
		 * adds nothing and detached children are skipped.
		 */
		@JvmStatic
		fun LayoutNode.collectDescendantPaths(accumulator: MutableList<TargetNode>) {
			if (!isAttached()) return
			
			val ordine = ArrayList<NodeLocationHolder>()
			val children = children()
			for (i in children.indices) {
				val child = children[i]
				if (child.isAttached()) ordine.add(NodeLocationHolder(this, child))
			}
			
			// Children are sorted by the Stripe strategy first. If the comparator throws
			// IllegalArgumentException, they are sorted again by Location. The chosen strategy
			// stays set on NodeLocationHolder for later sorts.
			val order: MutableList<NodeLocationHolder> = try {
				NodeLocationHolder.comparisonStrategy = ComparisonStrategy.Stripe
				val sorted = ordine.toMutableList()
				if (sorted.size > 1) {
					Collections.sort(sorted)
				}
				sorted
			} catch (e: IllegalArgumentException) {
				NodeLocationHolder.comparisonStrategy = ComparisonStrategy.Location
				val sorted = ordine.toMutableList()
				if (sorted.size > 1) {
					Collections.sort(sorted)
				}
				sorted
			}
			val ordered = ArrayList<LayoutNode>(order.size)
			for (i in order.indices) {
				ordered.add(order[i].node)
			}
			for (i in ordered.indices) {
				val child = ordered[i]
				// A child that has a focus target is added without visiting its subtree; otherwise
				// the search goes down into it.
				val target = SharedHelpers.findFocusTarget(child)
				if (target != null) {
					accumulator.add(target)
				} else {
					child.collectDescendantPaths(accumulator)
				}
			}
		}
		
		/**
		 * Prefers the node's modifier node, then its focus target, then rootModifierNode.
		 */
		@JvmStatic
		fun LayoutNode.resolveNodeModifier(): ModifierNode =
			SharedHelpers.findModifierNode(this)
				?: SharedHelpers.findFocusTarget(this) ?: rootModifierNode
		
		/**
		 * Parent data of any other type gives null, which getWeightOrZero turns into weight 0.
		 */
		@JvmStatic
		fun getFlexData(measurable: Measurable): FlexData? {
			val layoutChildParentData = measurable.parentData()
			return layoutChildParentData as? FlexData
		}
		
		/**
		 * Formats the name with its count, as in "English (3)".
		 */
		@JvmStatic
		fun LocaleEntry.describeWithCount(): String =
			"$displayName (${count()})"
		
		/**
		 * Missing flex data counts as weight 0, which makes the child fixed size in
		 * measureWeightedSize.
		 */
		@JvmStatic
		fun getWeightOrZero(layoutId: FlexData?): Float {
			return layoutId?.weight ?: 0.0f
		}
	}
}
