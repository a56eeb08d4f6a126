/*
 * Runs an argument processor against a fixed sample command line instead of the real one. An
 * anonymous ArgProcessor subclass supplies the expected argument format and decides what happens
 * to the outcome: each processed argument is printed to standard output, while an invalid input
 * prints the exception class and its argument list to standard error. initProcessing is what sets
 * this in motion.
 */
package com.privezo.systools.test;

import com.privezo.systools.args.ArgFormat;
import com.privezo.systools.args.ArgProcessor;
import com.privezo.systools.args.Argument;
import com.privezo.systools.args.MultiPartArg;
import com.privezo.systools.args.MultiPositionalArg;
import com.privezo.systools.args.ProcessedArg;
import com.privezo.systools.exceptions.ArgNameException;
import com.privezo.systools.exceptions.ArgumentException;
import com.privezo.systools.exceptions.NullArgFormatException;

import java.util.List;

public class ArgProcessorTest {
	public static void main (String[] args) {
		// The real command-line arguments are discarded, so every run sees the same input.
		args = new String[] {"-file", "test.txt", "tryagain.txt", "hereshoping.csv", "onemore.txt"};
		ArgProcessor proc = new ArgProcessor(args) {
			
			@Override
			protected ArgFormat getArgFormat() {
				try {
					return new ArgFormat().addArguments(
							new MultiPositionalArg(Argument.ArgType.FLAG, "C", true, 0, 1, 2, 3, 4), 
							new MultiPartArg("file", true, 0, 1, 2, 3, -1));
				} catch (ArgNameException e) {
					e.printStackTrace();
				}
				// Reached only when building the format threw ArgNameException, leaving the
				// processor with no format.
				return null;
			}
			
			@Override
			protected void processArgs(List<ProcessedArg> processed) {
				for(ProcessedArg arg : processed){
					System.out.println(arg.toString());
				}
			}
			
			@Override
			protected void onInvalid(String[] args, ArgumentException ae) {
				System.err.println(ae.getClass().getName());
				System.err.println(ae.getArgsListStr());
			}
		};

		try {
			proc.initProcessing();
		} catch (NullArgFormatException e) {
			e.printStackTrace();
		}
	}
}
