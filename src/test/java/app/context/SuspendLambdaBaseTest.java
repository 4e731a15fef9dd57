/* SuspendLambdaBase: its arity and how it renders. */
package app.context;

import static org.junit.Assert.*;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import org.junit.Test;

public class SuspendLambdaBaseTest {
    /**
     * Passes arity 2 to the base class and implements Function2, whose type arguments appear when
     * it is rendered.
     */
    static final class Lambda extends SuspendLambdaBase implements Function2<Object, Object, Object> {
        Lambda(Continuation completion) {
            super(2, completion);
        }

        @Override
        protected Object invokeSuspend(Object result) {
            return result;
        }

        @Override
        public Object invoke(Object a, Object b) {
            return null;
        }
    }

    @Test
    public void reportsArityAndRendersByInterfaceOrCompletion() {
        Lambda lambda = new Lambda(null);
        assertEquals(2, lambda.getArity());
        // With no completion, the string is the generic Function2 interface with its three Object
        // type arguments.
        assertEquals("Function2<java.lang.Object, java.lang.Object, java.lang.Object>", lambda.toString());

        Continuation<Object> completion = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {}
        };
        // With a completion, the string is "Continuation at" followed by the lambda's class name.
        assertEquals("Continuation at " + Lambda.class.getName(), new Lambda(completion).toString());
    }
}
