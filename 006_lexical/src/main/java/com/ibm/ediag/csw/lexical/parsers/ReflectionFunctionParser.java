package com.ibm.ediag.csw.lexical.parsers;

import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.types.Function;
import com.ibm.ediag.csw.lexical.types.ReflectionFunction;

import java.util.Iterator;

/**
 * Implementation that the method makeFunction for a ReflectionFunction class
 *
 *
 */
public class ReflectionFunctionParser extends FunctionParser {
    
//**********************************************************************************************  
// Member Variables
//********************************************************************************************** 
    /**
     * Function class
     */
    private final Class functionClass;
    
//**********************************************************************************************  
// Constructors
//********************************************************************************************** 

    /**
     * Constructor
     * @param name The name of the function
     * @param clazz The class that implements the function
     * @param minParams The minimum number of parameters for the function
     * @param maxParams The maximum number of parameters for the function
     */
    public ReflectionFunctionParser(final String name, final Class clazz, final int minParams, final int maxParams) {
        super(name, minParams, maxParams);
        functionClass = clazz;
    }

    /**
     * Constructor
     * @param name The name of the function
     * @param clazz The class that implements the function
     * @param minParams The minimum number of parameters for the function
     * @param maxParams The maximum number of parameters for the function
     * @param types The types of the parameters
     */
    public ReflectionFunctionParser(final String name, final Class clazz, final int minParams, final int maxParams, final int [] types) {
        super(name, minParams, maxParams, types);
        functionClass = clazz;
    }

//**********************************************************************************************  
// Public Methods
//********************************************************************************************** 
    /**
     * Creates an instance of the function
     * @param parameters the Iterator listing the parameters of the function 
     * @return A new instance of the class associated to this FunctionPerser with parameters inside
     */
    protected Function makeFunction(final Iterator parameters) throws SyntaxException {
        try {
            // Needs a public no-argument constructor; a class that does not extend
            // ReflectionFunction fails on the cast.
            final ReflectionFunction function = (ReflectionFunction) functionClass.newInstance();
            // Each call builds a fresh instance, so parsed functions never share parameter state.
            function.setParameters(parameters);
            return function;
        } catch (InstantiationException e) {
            throw new SyntaxException(e, 3,"CSW_LPR_0129"); //"Function class cannot be instantiated");
        } catch (IllegalAccessException e) {
            throw new SyntaxException(e, 3,"CSW_LPR_0129"); //"Function class cannot be instantiated");
        } catch (ClassCastException e) {
            // Raised when the registered class is not a ReflectionFunction.
            throw new SyntaxException(e, 3,"CSW_LPR_0128"); //"Function class must extend ReflectionFunction");
        }
    }

//**********************************************************************************************  
// Getters & Setters
//********************************************************************************************** 

    /**
     * Returns the class used by this parser
     * @return the Class
     */
    protected Class getFunctionClass() {
        return functionClass;
    }
}
