package com.calratra.expect;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Part of the host: each test is a fresh install in a fresh process, as on a device. Robolectric
 * keeps one class loader (and so the app's static state) for every test of a configuration; this
 * gives each test method a configuration, and so a class loader, of its own, and stops that test's
 * replacement server when it ends.
 */
public class AppRunner extends RobolectricTestRunner {

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.addInstrumentedPackage("process." + method.getDeclaringClass().getName() + "." + method.getName())
				.build();
	}

	@Override
	protected void finallyAfterTest(FrameworkMethod method) {
		try {
			getSandbox(method).getRobolectricClassLoader().loadClass("stubserver.ApiServer")
					.getMethod("stop").invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finallyAfterTest(method);
	}
}
