/*
 * A suspending callback that passes its scope and the captured repository to f0.c_2.u.
 */
package app.callback

public class StateCollector(val repository: Repository) : suspend (h0.m_2) -> Unit {
    public override suspend fun invoke(scope: h0.m_2) {
        f0.c_2.u(scope, repository)
    }
}
