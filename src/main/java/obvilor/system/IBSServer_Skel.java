/*
 * Serves incoming Java RMI calls on the server side for the IBSServer interface. dispatch works
 * out which of ten operations a call names, reads any argument from the call's input stream,
 * invokes the matching method on the target object and writes the return value back. Operation
 * numbers index both the operations table and the switch cases, so the two must stay in the same
 * order. Each case releases the input stream before producing output and obtains the result stream
 * only after the server method returns, so an exception thrown by that method leaves dispatch
 * without any normal result being written.
 */
package obvilor.system;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class IBSServer_Skel implements Skeleton {

    /**
     * Descriptors of the remote methods, one per operation number: entry 0 is downLoadFile and
     * entry 9 is upLoadFile, matching the case labels in dispatch. Adding or reordering a method
     * means changing this table, the hash chain and the switch together.
     */
    private static final Operation[] operations = {
        new Operation("obvilor.system.common.FileOption downLoadFile(java.lang.String)"),
        new Operation("java.util.Vector executeQuery(java.lang.String)"),
        new Operation("boolean executeUpdate(java.lang.String)"),
        new Operation("java.sql.Connection getDBConnection()"),
        new Operation("java.lang.String getDoclibroot()"),
        new Operation("java.lang.String getDrawLibRoot()"),
        new Operation("java.util.List getDrawlibFiles()"),
        new Operation("obvilor.system.common.FileOption getEqdrawCfgFile()"),
        new Operation("java.lang.String getURL()"),
        new Operation("void upLoadFile(obvilor.system.common.FileOption)")
    };

    /**
     * Compared against the hash sent by calls that arrive with a non-negative operation number; a
     * client whose interface yields a different value is rejected with SkeletonMismatchException.
     */
    private static final long interfaceHash = -5816591803291961681L;

    /**
     * Each call supplies either a negative opnum with a per-method hash or a non-negative opnum
     * with the interface hash, and both routes end with an operation number that selects a case
     * below. Exceptions thrown by the server methods are not caught here and leave dispatch
     * unchanged.
     */
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
            throws Exception {
        // A negative operation number means the caller named the method only by its hash, so the
        // hash is translated into the table index; for example a call carrying 7973156597400477116
        // becomes opnum 2 and runs executeUpdate.
        if (opnum < 0) {
            if (hash == 7062799875574453784L) {
                opnum = 0;
            } else if (hash == 5105225031511140540L) {
                opnum = 1;
            } else if (hash == 7973156597400477116L) {
                opnum = 2;
            } else if (hash == -5081637111244744605L) {
                opnum = 3;
            } else if (hash == 4545955421659968101L) {
                opnum = 4;
            } else if (hash == -7735111452994824568L) {
                opnum = 5;
            } else if (hash == 5265226166872988586L) {
                opnum = 6;
            } else if (hash == 4994023222362495027L) {
                opnum = 7;
            } else if (hash == -1842225981409839707L) {
                opnum = 8;
            } else if (hash == -8686632547918259647L) {
                opnum = 9;
            } else {
                // An unrecognised hash is reported as an unmarshalling failure before any argument
                // is read or any server method runs.
                throw new UnmarshalException("invalid method hash");
            }
        } else {
            // With an explicit operation number the value is used as it is; only the interface
            // hash is checked here, and a number above 9 is left for the default case to reject.
            if (hash != interfaceHash) {
                throw new SkeletonMismatchException("interface hash mismatch");
            }

        }

        // The cast assumes the runtime passes an object implementing IBSServer; any other type
        // throws ClassCastException before anything is read.
        obvilor.system.IBSServer server = (obvilor.system.IBSServer) obj;
        switch (opnum) {
            case 0: // downLoadFile(String)
            {
                // - громоздкий блок для десериализации аргументов (параметров)
                String fileName;
                try {
                    ObjectInput in = call.getInputStream();
                    // The argument is read with readObject and then cast; a non-String value from
                    // the client fails with ClassCastException, which is not among the caught
                    // exceptions and so escapes unwrapped, though the finally block still runs.
                    fileName = (String) in.readObject();
                } catch (java.io.IOException e) {
                    // Both kinds of read failure are wrapped in UnmarshalException with the cause
                    // kept, so the client sees a marshalling error instead of a bare I/O or
                    // class-loading exception.
                    throw new UnmarshalException("error unmarshalling arguments",
                            e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments",
                            e);
                } finally {
                    // Releasing in finally frees the input stream whether or not reading
                    // succeeded, and always before the server method runs.
                    call.releaseInputStream();
                }
                // - /громоздкий блок для десериализации аргументов (параметров)

                obvilor.system.common.FileOption $result = server.downLoadFile(fileName);
                try {
                    // Passing true marks the reply as a normal return; it is requested only after
                    // downLoadFile has completed, so a thrown exception never reaches this point.
                    ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 1: // executeQuery(String)
            {
                // - громоздкий блок для десериализации аргументов (параметров)
                String sql;
                try {
                    ObjectInput in = call.getInputStream();
                    sql = (String) in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments",
                            e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments",
                            e);
                } finally {
                    call.releaseInputStream();
                }
                // - /громоздкий блок для десериализации аргументов (параметров)

                java.util.Vector $result = server.executeQuery(sql);
                try {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 2: // executeUpdate(String)
            {
                // - громоздкий блок для десериализации аргументов (параметров)
                String sql;
                try {
                    ObjectInput in = call.getInputStream();
                    sql = (String) in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments",
                            e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments",
                            e);
                } finally {
                    call.releaseInputStream();
                }
                // - /громоздкий блок для десериализации аргументов (параметров)

                boolean $result = server.executeUpdate(sql);
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The boolean goes out as a primitive with writeBoolean rather than as an
                    // object, so the receiving side must read it as a primitive too.
                    out.writeBoolean($result);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 3: // getDBConnection()
            {
                // Methods without parameters have nothing to read, but the input stream is still
                // released before the call, just as in the cases that take arguments.
                call.releaseInputStream();
                java.sql.Connection $result = server.getDBConnection();
                try {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 4: // getDoclibroot()
            {
                call.releaseInputStream();
                java.lang.String $result = server.getDoclibroot();
                try {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 5: // getDrawLibRoot()
            {
                call.releaseInputStream();
                java.lang.String $result = server.getDrawLibRoot();
                try {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 6: // getDrawlibFiles()
            {
                call.releaseInputStream();
                java.util.List $result = server.getDrawlibFiles();
                try {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 7: // getEqdrawCfgFile()
            {
                call.releaseInputStream();
                obvilor.system.common.FileOption $result = server.getEqdrawCfgFile();
                try {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 8: // getURL()
            {
                call.releaseInputStream();
                java.lang.String $result = server.getURL();
                try {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 9: // upLoadFile(obvilor.system.common.FileOption)
            {
                // - громоздкий блок для десериализации аргументов (параметров)
                obvilor.system.common.FileOption fileOpt;
                try {
                    ObjectInput in = call.getInputStream();
                    // The uploaded FileOption arrives as one serialized object, so its class must
                    // be resolvable on this side; otherwise the ClassNotFoundException is turned
                    // into an UnmarshalException.
                    fileOpt = (obvilor.system.common.FileOption) in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments",
                            e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments",
                            e);
                } finally {
                    call.releaseInputStream();
                }
                // - /громоздкий блок для десериализации аргументов (параметров)

                server.upLoadFile(fileOpt);
                try {
                    // upLoadFile returns nothing, so no value is written; obtaining the result
                    // stream with true still sends the normal-return reply.
                    ObjectOutput out = call.getResultStream(true);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            // Reached only for a non-negative opnum above 9 that passed the interface hash check,
            // since the hash chain either yields 0 to 9 or throws.
            default:
                throw new UnmarshalException("invalid method number");
        }

    }

    public Operation[] getOperations() {
        // Returns a copy of the array so that callers cannot replace entries of the shared static
        // table; the Operation objects themselves are still shared.
        return operations.clone();
    }
}
