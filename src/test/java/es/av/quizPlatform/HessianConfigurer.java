package es.av.quizPlatform;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Robolectric plug-in (META-INF/services): Hessian stays with the JVM's class loader. Loaded again
 * inside the sandbox, it finds its own serializer list through the sandbox's parent and refuses
 * those classes as not its own, so no game-server call could work in a test.
 */
public class HessianConfigurer extends AndroidConfigurer {

	public HessianConfigurer(ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
		super.configure(builder, interceptors);
		builder.doNotAcquirePackage("com.caucho.");
	}
}
