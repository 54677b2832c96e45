/*
 * Turns exceptions thrown from controllers into CommonResult failure bodies, so clients get a code
 * and message instead of a stack trace. Spring picks the handler whose declared exception type is
 * closest to the thrown one, so the Throwable handler only receives what no other handler matches.
 * Each handler maps its exception to a BizCodeEnume constant and turns the numeric code into a
 * string, so 11001 becomes "11001". RRException instead supplies its own code and message.
 */
package com.zentenor.ihotel.common.exception;

import com.zentenor.ihotel.common.utils.CommonResult;

import java.util.HashMap;
import java.util.Map;

import org.springframework.dao.DuplicateKeyException;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.HttpMediaTypeNotSupportedException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingRequestHeaderException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.multipart.MaxUploadSizeExceededException;
import org.springframework.web.multipart.MultipartException;

/**
 * 统一的异常处理器
 *输出统一的错误信息
 */
@RestControllerAdvice  //这个注解的控制类规定，此类的方法所抛出的异常，都由该类进行处理
public class MyExceptionHandler {


    /**
     * 参数有特性的传入对象参数异常处理
     * //JSR303异常    MethodArgumentNotValidException
     */
    @ExceptionHandler(MethodArgumentNotValidException.class)
    public CommonResult handleValidException(MethodArgumentNotValidException e){
        // Collects one message per failed field. When a field fails several constraints,
        // HashMap.put keeps only the last one visited, so that field reports a single message.
        Map<String, String> map = new HashMap<>();
        e.getBindingResult().getFieldErrors().forEach(item->{
            String errMessage = item.getDefaultMessage();//JSR303校验的具体message信息
            String errField = item.getField();//JSR303校验的参数名称
            map.put(errField,errMessage);
        });
        // The field-to-message map is attached as the result beside code 11001, so one response
        // carries every failed field.
        return CommonResult.fail(Integer.toString(BizCodeEnume.INVALID_PARAM.getCode()),BizCodeEnume.INVALID_PARAM.getMsg()).setResult(map);
    }

    /**
     *主键或唯一键重复异常
     */
    @ExceptionHandler(DuplicateKeyException.class)
    public CommonResult handleSQLIntegrityConstraintViolationException(){
        return CommonResult.fail(Integer.toString(BizCodeEnume.DATA_IS_EXIST.getCode()),BizCodeEnume.DATA_IS_EXIST.getMsg());
    }

    /**
     * 请求方法不支持异常
     */
    @ExceptionHandler(HttpRequestMethodNotSupportedException.class)
    public CommonResult handleRequestMethodNotSupported(){
        return CommonResult.fail(Integer.toString(BizCodeEnume.METHOD_NOT_SUPPORT.getCode()),BizCodeEnume.METHOD_NOT_SUPPORT.getMsg());
    }

    /**
     * 缺少请求头异常
     */
    @ExceptionHandler(MissingRequestHeaderException.class)
    public CommonResult handleRequestHeaderMissing(){
        return CommonResult.fail(Integer.toString(BizCodeEnume.REQUEST_HEADER_MISSING.getCode()),BizCodeEnume.REQUEST_HEADER_MISSING.getMsg());
    }

    /**
     * 缺少请求参数异常
     */
    @ExceptionHandler(MissingServletRequestParameterException.class)
    public CommonResult handleMissingServletRequestParameterException(){
        return CommonResult.fail(Integer.toString(BizCodeEnume.PARAMETER_ERROR.getCode()),BizCodeEnume.PARAMETER_ERROR.getMsg());
    }

    /**
     * 文件太大异常
     */
    @ExceptionHandler(MaxUploadSizeExceededException.class)
    public CommonResult handleMaxUploadSizeExceededException(){
        // MaxUploadSizeExceededException is a subclass of MultipartException, so this more
        // specific handler wins and oversize uploads get code 16008 rather than the generic upload
        // message below.
        return CommonResult.fail(Integer.toString(BizCodeEnume.FILE_IS_TOO_BIG.getCode()),BizCodeEnume.FILE_IS_TOO_BIG.getMsg());
    }

    /**
     * 文件上传异常
     */
    @ExceptionHandler(MultipartException.class)
    public CommonResult handleMultipartException(){
        return CommonResult.fail(Integer.toString(BizCodeEnume.PARAMETER_ERROR.getCode()),"文件上传异常");
    }

    /**
     * 请求body体为空或Json转换异常
     */
    @ExceptionHandler(HttpMessageNotReadableException.class)
    public CommonResult handleMessageNotReadableException(HttpMessageNotReadableException e){
        // An empty body and malformed JSON both land here under the same code 11002. The printed
        // stack trace is the only place where the actual cause appears.
        e.printStackTrace();
        return CommonResult.fail(Integer.toString(BizCodeEnume.BODY_IS_EMPTY.getCode()),BizCodeEnume.BODY_IS_EMPTY.getMsg());
    }

    /**
     * 参数不是指定类型
     */
    @ExceptionHandler(HttpMediaTypeNotSupportedException.class)
    public CommonResult handleHttpMediaTypeNotSupportedException(HttpMediaTypeNotSupportedException e){
        // Unlike the other handlers, this one appends the exception's own message to the fixed
        // text.
        return CommonResult.fail(Integer.toString(BizCodeEnume.PARAMETER_ERROR.getCode()),"参数类型错误："+e.getMessage());
    }

    /**
     * 自定义异常
     */
    @ExceptionHandler(RRException.class)
    public CommonResult handleRRException(RRException e){
        return CommonResult.fail(Integer.toString(e.getCode()),e.getMsg());
    }


    /**
     * 其他未知异常
     */
    @ExceptionHandler(Throwable.class)
    public CommonResult handleException(Throwable throwable){
        // Prints the trace before returning code 10000, because the response carries no detail of
        // the cause.
        throwable.printStackTrace();
        return CommonResult.fail(Integer.toString(BizCodeEnume.UNKNOW_EXCEPTION.getCode()),BizCodeEnume.UNKNOW_EXCEPTION.getMsg());
    }


}
