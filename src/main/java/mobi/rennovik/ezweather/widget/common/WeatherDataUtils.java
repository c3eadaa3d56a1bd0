/*
 * Calls into a separately installed weather package by reflection: each call takes that package's
 * context from CommonConstants.getPluginAppContext, loads its WeatherInfoLoader class through that
 * context's class loader, builds a new loader for the given city ID, runs getAllData on it, and
 * only then invokes the requested method and returns its result. Nothing is cached, so every call
 * repeats the class lookup, construction and getAllData. Reflection failures are printed and
 * turned into a null return, which callers cannot tell apart from a method that itself returns
 * null.
 */
package mobi.rennovik.ezweather.widget.common;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WeatherDataUtils
{
  /**
   * Same name as the loader method both overloads call before the requested one.
   */
  public static final String METHOD_GETALLDATA = "getAllData";

  // Loads the weather plugin's WeatherInfoLoader by reflection and invokes the named method on it
  public static Object getObjectFromWeather(Context context, int cityID, String methodName, int... args)
  {
    try
      {
	Context pluginContext = CommonConstants.getPluginAppContext(context, "mobi.rennovik.ezweather");
	Class<?> loaderClass = pluginContext.getClassLoader().loadClass(pluginContext.getPackageName() + ".sdk.loader.WeatherInfoLoader");
	Constructor<?> constructor = loaderClass.getDeclaredConstructor(Context.class, Integer.TYPE);
	loaderClass.getMethods();
	Object loader = constructor.newInstance(pluginContext, cityID);
	// getDeclaredMethod finds only methods declared by WeatherInfoLoader itself, private ones
	// included, which setAccessible then makes callable.
	Method getAllDataMethod = loaderClass.getDeclaredMethod("getAllData", new Class[] { Context.class, Integer.TYPE });
	getAllDataMethod.setAccessible(true);
	getAllDataMethod.invoke(loader, new Object[] { pluginContext, Integer.valueOf(cityID) });
	// The number of int arguments picks the signature: one looks up methodName(int), two
	// methodName(int, int), and any other count, including none or three, the no-argument method
	// with extra values ignored; e.g. (ctx, 5, "x", 2) invokes x(2) on the loader built for city
	// 5.
	switch (args.length) {
	    case 1: {
		Method method = loaderClass.getDeclaredMethod(methodName, Integer.TYPE);
		method.setAccessible(true);
		return method.invoke(loader, args[0]);
	    }
	    case 2: {
		Method method = loaderClass.getDeclaredMethod(methodName, Integer.TYPE, Integer.TYPE);
		method.setAccessible(true);
		return method.invoke(loader, args[0], args[1]);
	    }
	    default: {
		Method method = loaderClass.getDeclaredMethod(methodName, new Class[0]);
		method.setAccessible(true);
		return method.invoke(loader);
	    }
	}
      }
        catch (ClassNotFoundException e)
    	{
	    e.printStackTrace();
      	}
        catch (InstantiationException e)
	{
	e.printStackTrace();
	}
        catch (IllegalAccessException e)
	{
	e.printStackTrace();
	}
        catch (IllegalArgumentException e)
	{
	e.printStackTrace();
	}
        catch (InvocationTargetException e)
	{
	e.printStackTrace();
	}
        catch (NoSuchMethodException e)
	{
	e.printStackTrace();
	}

        return null;
    }

    public static Object getObjectFromWeather(Context context, int cityID, String methodName, String arg)
    {
      try
	{
        	Context pluginContext = CommonConstants.getPluginAppContext(context, "mobi.rennovik.ezweather");
	        Class<?> loaderClass = pluginContext.getClassLoader().loadClass(pluginContext.getPackageName() + ".sdk.loader.WeatherInfoLoader");
      		Constructor<?> constructor = loaderClass.getDeclaredConstructor(Context.class, Integer.TYPE);
        	loaderClass.getMethods();
        	Object loader = constructor.newInstance(pluginContext, cityID);
        	Method getAllDataMethod = loaderClass.getDeclaredMethod("getAllData", new Class[] { Context.class, Integer.TYPE });
        	getAllDataMethod.setAccessible(true);
        	getAllDataMethod.invoke(loader, new Object[] { pluginContext, Integer.valueOf(cityID) });
        	// Same steps as the int overload, but the requested method must take exactly one
        	// String parameter.
        	Method method = loaderClass.getDeclaredMethod(methodName, String.class);
		method.setAccessible(true);
		return method.invoke(loader, arg);
    	      }
        catch (ClassNotFoundException e)
	   {
    	    e.printStackTrace();
	   }
        catch (InstantiationException e)
	   {
    	    e.printStackTrace();
	   }
        catch (IllegalAccessException e)
	   {
    	    e.printStackTrace();
	   }
        catch (IllegalArgumentException e)
	   {
    	   e.printStackTrace();
	   }
        catch (InvocationTargetException e)
	   {
    	    e.printStackTrace();
	   }
        catch (NoSuchMethodException e)
	   {
    	    e.printStackTrace();
	   }
		
  	return null;
    }
}
