/*
 * Part of the stand-in for IntelliJ IDEA, the host that loads this plug-in (IDEA is not rebuilt
 * here). Answers the calls made on a java.lang.reflect.Proxy of one of IDEA's interfaces.
 */
package ideahost;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers the calls put in its table by method name and first argument, and every other call
 * with nothing (null, false or 0).
 */
class Answers implements InvocationHandler {

	private Map _answers = new HashMap();

	Answers put (String method, Object argument, Object answer) {
		_answers.put(Arrays.asList(method, argument), answer);
		return this;
	}

	Object as (Class type) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, this);
	}

	public Object invoke (Object proxy, Method method, Object[] args) throws Throwable {
		Object _key = Arrays.asList(method.getName(), args == null ? null : args[0]);
		if (_answers.containsKey(_key)) {
			return _answers.get(_key);
		}
		if (method.getName().equals("equals")) {
			return proxy == args[0];
		}
		if (method.getName().equals("hashCode")) {
			return System.identityHashCode(proxy);
		}
		if (method.getName().equals("toString")) {
			return "stand-in " + proxy.getClass().getInterfaces()[0].getName();
		}
		Class _type = method.getReturnType();
		return _type.isPrimitive() && _type != void.class ? Array.get(Array.newInstance(_type, 1), 0) : null;
	}
}
